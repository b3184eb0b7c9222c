// Stand-in for the MyID3 library, which no registry serves: only what the app calls.
package org.cmc.music.common;

public class ID3WriteException extends Exception {
    public ID3WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
