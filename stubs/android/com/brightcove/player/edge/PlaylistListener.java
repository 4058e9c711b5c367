/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Result of a catalogue playlist
 * lookup, delivered on the main thread: the playlist, or errors. The list form of onError passes its
 * errors on to the text form unless overridden.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Playlist;

import java.util.List;

public abstract class PlaylistListener {

    public PlaylistListener() {
    }

    public abstract void onPlaylist(Playlist playlist);

    public void onError(List<CatalogError> errors) {
        onError(String.valueOf(errors));
    }

    public void onError(String error) {
    }
}
