package jalvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean;
import com.bz.moddownload.plugin.speedtool.http.Constant;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] outcome = new String[1];

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private void login(String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", "player1");
        params.put("password", password);
        HttpHelper.post(context, ServiceInterface.user_nl, params, new JsonResponseCallback(context, UserBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                outcome[0] = "success " + ((UserBean) response).getNickname();
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome[0] = "failure " + code + " " + msg;
            }

            @Override
            public void onError(int code, String msg) {
                outcome[0] = "error " + code + " " + msg;
            }
        });
        Host.waitFor(() -> outcome[0] != null);
    }

    @Test
    public void replyReachesTheCallbackAndServerErrorCodesReachOnFailure() {
        login("secret1");
        assertEquals("success Player One", outcome[0]);
        outcome[0] = null;
        login("wrong");
        assertEquals("failure 20001 账号或密码错误", outcome[0]);
    }

    @Test
    public void malformedReplyAndNetworkErrorReachOnFailure() throws Exception {
        String[] reply = {"{\"user_nl_response\":{},\"public_response\":\"oops\",\"sign\":\"\"}"};
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        Constant.BASE_URL = "http://127.0.0.1:" + broken.getAddress().getPort() + "/v3/";
        login("secret1");
        assertEquals("failure -1 数据有误", outcome[0]);
        // neither the reply's fields nor ciphertext
        reply[0] = "oops";
        outcome[0] = null;
        login("secret1");
        assertEquals("failure -1 数据有误", outcome[0]);

        broken.stop(0);
        outcome[0] = null;
        login("secret1");
        assertEquals("failure 0 网络异常", outcome[0]);
        assertNull(UserManager.getInstance().getUserInfo());
    }
}
