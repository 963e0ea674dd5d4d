package com.cylerix.android.phonecleaner.service

/**
 * KeepLiveService 的 trash 定时 action 包装类
 */
class KeepLiveServiceTrashTimerAction(
    private val service: KeepLiveService
) : () -> Unit {
    /**
     * Lets the service's trash-timer callback be passed wherever a () -> Unit is expected.
     */
    override fun invoke() {
        service.onTrashTimer()
    }
}
