package com.smartfoxserver.v2.exceptions;

/** Stand-in for the game server client's exception, which event listeners may throw. */
public class SFSException extends Exception {
}
