/*
 * Holds one cloned fragment found inside a method: its file, two line numbers, its start and end
 * token offsets and the clone group it belongs to. It is filled through its setters and written
 * out as one comma-separated record.
 */
package com.company.bean;

/**
 * a cloned fragment inside a method: token offsets from the method's first token
 */
public class Snippet {
    private String file;
    private int mStartLine;
    private int mEndLine;
    private int startToken;
    private int endToken;
    private int groupId;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getmStartLine() {
        return mStartLine;
    }

    public void setmStartLine(int mStartLine) {
        this.mStartLine = mStartLine;
    }

    public int getmEndLine() {
        return mEndLine;
    }

    public void setmEndLine(int mEndLine) {
        this.mEndLine = mEndLine;
    }

    public int getStartToken() {
        return startToken;
    }

    public void setStartToken(int startToken) {
        this.startToken = startToken;
    }

    public int getEndToken() {
        return endToken;
    }

    public void setEndToken(int endToken) {
        this.endToken = endToken;
    }

    /**
     * groupId has a setter but no getter, so toString is the only place it is read.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order: group id, file, the two lines, then the two token
        // offsets, for example "3,A.java,10,25,4,40".
        return groupId + "," + file + "," + mStartLine + "," + mEndLine + "," + startToken + "," + endToken;
    }
}
