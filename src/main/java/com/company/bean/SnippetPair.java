/*
 * Mutable holder for two Snippet references, set by the constructor or the setters; it does not
 * override equals or hashCode, so two holders compare by identity.
 */
package com.company.bean;

public class SnippetPair {
    private Snippet s1;
    private Snippet s2;

    public SnippetPair(){}

    public SnippetPair(Snippet s1, Snippet s2){
        this.s1 = s1;
        this.s2 = s2;
    }

    public Snippet getS1(){
        return s1;
    }

    public void setS1(Snippet s1){
        this.s1 = s1;
    }

    public Snippet getS2(){
        return s2;
    }

    public void setS2(Snippet s2){
        this.s2 = s2;
    }
}
