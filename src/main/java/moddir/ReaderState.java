/*
 * Field-only holder of reader state with no behavior. mark starts at -1, lineNumber and totalRead
 * start at zero, and everything else takes Java defaults.
 */
package moddir;

import java.util.ArrayList;

public class ReaderState {
    public int readAhead;
    public String text;
    public long position;
    public boolean closed;
    public char[] buffer;
    public ArrayList lines;
    public ReaderStateInfo state;
    public boolean lenient;
    public long lineStart;
    public int length;
    public int mark = -1;
    public long lineNumber = 0L;
    public long totalRead = 0L;
}
