/*
 * Passes each player-join event it receives to the runner given at construction, which sets up
 * that player's boards.
 */
package org.jalravex.bulletinBoard;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class BBPlayerListener extends PlayerListener {
    private BulletinBoardRunner plugin;

    public BBPlayerListener(BulletinBoardRunner target) {
        this.plugin = target;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent e) {
        plugin.onPlayerJoin(e);
    }
}
