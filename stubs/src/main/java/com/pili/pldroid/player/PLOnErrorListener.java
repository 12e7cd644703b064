// Plain stand-in for PLDroidPlayer's PLOnErrorListener (com.pili.pldroid.player); returns whether it handled the error.
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
