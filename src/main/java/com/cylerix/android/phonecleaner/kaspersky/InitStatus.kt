package com.cylerix.android.phonecleaner.kaspersky

enum class InitStatus {
    NotInited, // Not yet initialized
    InitInProgress, // Initialization in progress
    InitedSuccesfully, // Inited successfully
    InsufficientPermissions,
    NeedNewLicenseCode,
    InitAntivirusFailed,
    InitFailed; // General initialization problem

    /**
     * Tests the argument, not the receiver; it returns true for every state except NotInited,
     * InitInProgress and InitedSuccesfully.
     */
    fun isError(initStatus: InitStatus): Boolean {
        return initStatus != NotInited && initStatus != InitInProgress && initStatus != InitedSuccesfully
    }
}
