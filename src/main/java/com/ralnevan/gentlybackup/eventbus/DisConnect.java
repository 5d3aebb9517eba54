package com.ralnevan.gentlybackup.eventbus;

/**
 * Posted when the phone asks to disconnect.
 */
public class DisConnect {
}
