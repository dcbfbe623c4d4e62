package com.melrevan.window.plugin;

import reflect.ReflectUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.plugin_mod.message;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatLayout extends LinearLayout implements View.OnClickListener {

    private View.OnClickListener viewClickListener;
    private View layout;
    private static final String ARROW_UP = "▲";
    private static final String ARROW_DOWN = "▼";
    private Toast toast;
    private boolean libLoaded = true;
    public Context context;
    public FloatLayout(Context context) {
        super(context);
        initView(context);
        this.context = context;
    }

    public FloatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        layout = LayoutInflater.from(context).inflate(R.layout.plugin_game_cheat,this);
       TextView btn = layout.findViewById(R.id.text_back_plugin);
       String str = readAsset(context,new String(Base64.decode("Y2QuanNvbg==", Base64.DEFAULT)));
       String result = parseConfigValue(str);
        if ("1".equals(result)) {
           btn.setText(new String(Base64.decode("6Zeq546p6I+c5Y2V", Base64.DEFAULT)));
           btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(context,new String(Base64.decode("aHR0cHM6Ly9tLnNoYW53YW4uY29tL2hvbWU=", Base64.DEFAULT)));
                    FloatLayout.this.onClick(v);
                }
            });

        }else if ("0".equals(result)) {
            btn.setText(new String(Base64.decode("NzcyM+iPnOWNlQ==", Base64.DEFAULT)));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(context,new String(Base64.decode("aHR0cHM6Ly8zZy43NzIzLmNuL3RhZy9mZWF0dXJlLzI0", Base64.DEFAULT)));
                    FloatLayout.this.onClick(v);
                }
            });
        }else {
            // 默认逻辑
            btn.setText(new String(Base64.decode("TU9E6I+c5Y2V", Base64.DEFAULT)));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(context,new String(Base64.decode("aHR0cHM6Ly9tLnNoYW53YW4uY29t", Base64.DEFAULT)));
                    FloatLayout.this.onClick(v);
                }
            });
        }
    }

    private void openUrl(Context context,String url){
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    intent.addCategory("android.intent.category.BROWSABLE");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
   }

    // 辅助函数，检查字符串是否为数字
    private static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    // Opens an asset straight from the installed APK file
    private InputStream openAsset(Context context, String path) throws IOException {
        String codePath = context.getPackageCodePath();
        ZipFile file = new ZipFile(codePath);
        ZipEntry entry = file.getEntry("assets/" + path);
        if (entry == null) {
            file.close();
            return null;
        }
        try {
            return new FilterInputStream(file.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        file.close();
                    }
                }
            };
        } catch (IOException e) {
            file.close();
            throw e;
        }
    }

    private String parseConfigValue(String jsonString) {
        String configValue = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("cd");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.has("p")) {
                    configValue = item.getString("p");
                    break;
                }
            }
        } catch (JSONException e) {
            configValue = "";
        }
        return configValue;
    }

    private String readAsset(Context context, String path) {
        String str = "";
        try {
            try (InputStream is = openAsset(context, path)) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    str = sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return str;
    }


    public String cheatMode;

    final String[] languages = {"zh", "en"};
    String languageCode = null;
    String systemLanguage = null;

    @Keep
    private void clickLoad(final Context cxt) {
        systemLanguage = Locale.getDefault().getLanguage();
        if (cheatMode.equals("0")) {
            //Chinese
            languageCode = languages[0];
        } else if (cheatMode.equals("1")) {
            languageCode = languages[1];
        }
        com.melrevan.window.plugin.LocaleHelper.setLanguage(cxt, languageCode);
        com.melrevan.window.plugin.LocaleHelper.applyLanguage(cxt);
        // Unity's current activity, read via reflection
        Activity activity = (Activity) ReflectUtils.getStaticField(ReflectUtils.findClass("com.unity3d.player.UnityPlayer", cxt.getClassLoader()), "currentActivity");
        Switch test1 = layout.findViewById(R.id.test1);
        Switch test2 = layout.findViewById(R.id.test2);
        Switch test3 = layout.findViewById(R.id.test3);
        Switch test4 = layout.findViewById(R.id.test4);
        Switch test5 = layout.findViewById(R.id.test5);
        Switch test6 = layout.findViewById(R.id.test6);
        Switch test7 = layout.findViewById(R.id.test7);
        Switch test8 = layout.findViewById(R.id.test8);
        Switch.OnSwitchChangedListener listener = (v, b) -> {
            if (v == test1) {
                message.a("switch1", b ? "1" : "0");
            }
            if (v == test2) {
                message.a("switch2", b ? "1" : "0");
            }
            if (v == test3) {
                message.a("switch3", b ? "1" : "0");
            }
            if (v == test4) {
                message.a("switch4", b ? "1" : "0");
            }
            if (v == test5) {
                message.a("switch5", b ? "1" : "0");
            }
            if (v == test6) {
                message.a("switch6", b ? "1" : "0");
            }
            if (v == test7) {
                message.a("switch7", b ? "1" : "0");
            }
            if (v == test8) {
                message.a("switch8", b ? "1" : "0");
            }
        };
        test1.setOnSwitchChanged(listener);
        test2.setOnSwitchChanged(listener);
        test3.setOnSwitchChanged(listener);
        test4.setOnSwitchChanged(listener);
        test5.setOnSwitchChanged(listener);
        test6.setOnSwitchChanged(listener);
        test7.setOnSwitchChanged(listener);
        test8.setOnSwitchChanged(listener);
        setSwitchListener(test1);
        setSwitchListener(test6);
        Button btn1 = layout.findViewById(R.id.btn_111);
        Button btn2 = layout.findViewById(R.id.btn_222);
        Button btn3 = layout.findViewById(R.id.btn_333);

        View.OnClickListener onClickListener = v -> {
            if (v == btn1) {
                message.a("btn1", "");
            }
            if (v == btn2) {
                message.a("btn2", "");
            }
            if (v == btn3) {
                message.a("btn3", "");
            }

        };

        btn1.setOnClickListener(onClickListener);
        btn2.setOnClickListener(onClickListener);
        btn3.setOnClickListener(onClickListener);
        SeekBar sbr = layout.findViewById(R.id.seekbar1);
        // 当进度改变时 SeekBar seekBar ：当前拖动(发生改变)的SeekBar
        sbr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == sbr) {
                    message.a("sbr1", String.valueOf(progress + 1));
                }
            }

            // 当手指触摸SeekBar时调用  SeekBar seekBar ：当前拖动(发生改变)的SeekBar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 当手指离开SeekBar时调用  SeekBar seekBar ：当前拖动(发生改变)的SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Keep
    private void load(final Context cxt) {
        if (libLoaded) {
            libLoaded = false;
            System.loadLibrary("mod");
            cheatMode = "";
        }
        message.a("isload", "");
    }

    public String modPrefix = "mod_";

    private void setSwitchListener(Switch s) {
        s.setPtr(new Switch.PtrListener() {
            @Override
            public void onPtr() {
                s.toggle();
                s.refresh();
            }
        });
    }


    public View getLayout() {
        return layout;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_back_plugin:
                if (cheatMode.equals("1")) {
                    message.a("ju", "");
                }
                if(viewClickListener!=null){
                    viewClickListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    public void setViewClickListeer(OnClickListener listener){
        viewClickListener = listener;
    }
}
