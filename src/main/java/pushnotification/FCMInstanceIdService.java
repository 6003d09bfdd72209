package pushnotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Event.BasicEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears that the push token changed, keeps the new one and tells MainFrameActivity, which
 * registers again with it.
 */
public class FCMInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        AppConstant.token = FirebaseInstanceId.getInstance().getToken();
        EventBus.getDefault().post(BasicEvent.TOKEN_RECIEVED);
    }
}
