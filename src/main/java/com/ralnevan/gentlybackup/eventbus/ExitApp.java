package com.ralnevan.gentlybackup.eventbus;

/**
 * Asks the open screens to close.
 */
public class ExitApp {
}
