/*
 * Settings for a lock command: an enabled flag, a command string and a lock code, each with a
 * default, so a new instance returns non-null values until a setter passes null.
 */
package com.zalvodex.phonenumbertracker.models;

public class LockPhoneModel {
    /**
     * Defaults to false, unlike the ring and location models, so unboxing getEnabled on a new
     * instance cannot throw.
     */
    private Boolean isEnabled = false;
    private String command = "getlostphone";
    private String lockCode = "12345";
    public Boolean getEnabled() {
        return isEnabled;
    }
    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }
    public String getCommand() {
        return command;
    }
    public void setCommand(String command) {
        this.command = command;
    }
    public String getLockCode() {
        return lockCode;
    }
    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
