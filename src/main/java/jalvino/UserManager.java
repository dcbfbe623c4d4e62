package jalvino;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean;

/** The session: the logged-in user, or none; showLogin opens the panel's login dialog. */
public class UserManager {
    private static UserManager instance;
    private UserBean userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    public void showLogin() {
        ModPanelView.showDialog();
    }
}
