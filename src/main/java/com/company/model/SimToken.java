package com.company.model;

/**
 * element of the list that Word.segment returns; nothing reads it
 */
public class SimToken {
}
