/*
 * Holds shared constants: the bridge action and interface names, base web URL, preference keys, a
 * permission request code, dialog button labels and storage-permission messages.
 */
package com.alvero.forkliftdream.util

object AppConst {
    //스크립트 액션
    const val SCRIPT_SEND_PUSH = "getPushToken"

    //Bridge
    const val BRIDGE_TAG = "baseApp"

    const val BASE_WEB_URL = "https://app.example/"

    //쉐어드
    const val PREF_FCM_TOKEN = "FCM_TOKEN"
    const val PREF_READ_STORAGE_ASKED = "READ_STORAGE_ASKED"

    //권한
    const val READ_STORAGE_CODE = 3000
    const val ALERT_OK = "확인"
    const val ALERT_CANCEL = "취소"

    /* 첨부파일 */
    const val AUTH_READ_STORAGE_MESSAGE = "첨부파일 추가를 위해\n'파일 및 미디어' 접근 권한이 필요합니다."
    /**
     * Same text as the message above, plus directions to the device settings screen.
     */
    const val AUTH_READ_STORAGE_MESSAGE_INFO = "첨부파일 추가를 위해\n'파일 및 미디어' 접근 권한이 필요합니다.\n[디바이스 설정 > 앱 정보 > 권한] 에 '파일 및 미디어'  권한을 설정해 주세요."

}
