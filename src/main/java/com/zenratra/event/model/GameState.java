/*
 * Event lifecycle phases; TeamManager permits team changes only in WAITING.
 */
package com.zenratra.event.model;

public enum GameState {
    WAITING,
    STARTING,
    RUNNING,
    ENDING
}
