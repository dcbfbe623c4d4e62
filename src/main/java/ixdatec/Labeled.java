/*
 * Something that can give a text label for itself.
 */
package ixdatec;

public interface Labeled {

    String getLabel();
    
}
