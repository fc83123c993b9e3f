/*
 * Holds one door lock user slot: a fixed number, an access code, and flags for whether a schedule
 * or code exists. It also records whether the code was set through the setter.
 */
package com.telrenix.ui.driver.uyz;

public class UYZDoorLockUser {

    /**
     * These flags are package-private with no setters, so code in this package writes them
     * directly.
     */
    boolean bHasSchedule;
    boolean bHasAccessCode;
    String accessCode;

    boolean bAccessCodeChanged;
    final int userNumber;

    public UYZDoorLockUser(int number) {
        this.userNumber = number;

    }

    public int getUserNumber() {
        return this.userNumber;
    }

    public void setAccessCode(String code) {
        // Any call marks the code as changed, even one that sets the same value. Nothing shown
        // here clears the flag.
        accessCode = code;
        bAccessCodeChanged = true;
    }

    public String getAccessCode() {
        return accessCode;
    }


    public boolean accessCodeChanged() {
        return bAccessCodeChanged;
    }


    public boolean hasSchedule() {
        return bHasSchedule;
    }

    public boolean hasAccessCode() {
        return bHasAccessCode;
    }
}
