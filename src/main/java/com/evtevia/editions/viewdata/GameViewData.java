/*
 * Common contract for game view data: each reports its game type.
 */
package com.evtevia.editions.viewdata;

import com.evtevia.kit.model.game.KITGame;

import java.io.Serializable;

public interface GameViewData extends Serializable {
    KITGame.Type gameType();
}
