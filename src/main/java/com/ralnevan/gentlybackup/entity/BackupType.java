/*
 * Three backup modes as plain enum constants with no fields or behaviour.
 */
package com.ralnevan.gentlybackup.entity;

public enum BackupType {

    get_backup,
    backup_pc, //备份到pc
    backup_phone

}
