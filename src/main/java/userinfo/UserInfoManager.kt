package userinfo

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.solrevia.chinesechess.beans.UserInfoBean

/**
 * Holds the signed-in user for the whole app; screens observe it to show the user's name and score.
 */
object UserInfoManager {
    private val userInfo = MutableLiveData<UserInfoBean>()

    fun observe(owner: LifecycleOwner, observer: Observer<UserInfoBean>) {
        userInfo.observe(owner, observer)
    }

    fun getUserInfo(): UserInfoBean = userInfo.value!!

    fun setUserInfo(bean: UserInfoBean) {
        userInfo.value = bean
    }
}
