/*
 * Runs login, registration, SMS verification-code and logout from one popup over the current
 * screen. The YjApplication tags "secretkey" and "loginmode" decide the mode: once they are set,
 * the two top buttons become "view cart" and "log out" and a user header is shown. Each action
 * checks fields in onClick, builds a Request that is posted to the layout's queue, and finishes in
 * handleResponse. handleResponse stores or clears the session tags, switches the visible panel,
 * reports to LoginCallback, closes the progress dialog and shows any server error as a toast.
 */
package com.cyveno.android.yj.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.domain.LoginFinishModel;
import com.cyveno.android.yj.domain.RegsiterfinishModel;
import com.cyveno.android.yj.fragements.BaseFragment;
import com.cyveno.android.yj.fragements.ShoppingCartFragment;
import com.cyveno.android.yj.logic.IResponseHandler;
import com.cyveno.android.yj.logic.LoginOutRequest;
import com.cyveno.android.yj.logic.LoginRequest;
import com.cyveno.android.yj.logic.RegisterCodeRequest;
import com.cyveno.android.yj.logic.RegisterRequest;
import com.cyveno.android.yj.logic.Request;
import com.cyveno.android.yj.util.DialogUtils;
import com.cyveno.android.yj.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and clickable view in the layout, and as the
 * response handler passed to every request it creates.
 */
public class LoginWindow extends PopupWindow implements View.OnClickListener, IResponseHandler, TextWatcher {

    Button btn_login, btn_loginbtn, btn_register_verificationcode;
    Button btn_register, btn_registerbtn;
    /**
     * Three panels share the layout and are switched only by visibility: the login/register
     * chooser, the registration form and the login form.
     */
    RelativeLayout rela_loginOrregsiter, rela_regsiter, rela_login;
    ListView listview;
    ScrollView scrollView;
    EditText register_phonenumber_edit, register_verificationcode_edit, register_pwd_edit, login_phonenumber_edit, login_pwd_edit;
    /**
     * Filled from the JSON of a successful login response and stored in the "loginmode" tag.
     */
    LoginFinishModel loginModel;
    RegsiterfinishModel regModel;
    View layout;

    /**
     * Passed to every request constructor alongside this handler.
     */
    Context context;

    /**
     * May be null; each use checks it first.
     */
    private LoginCallback callback;

    public LoginWindow(Context context, LoginCallback callback) {
        super(context);
        layout = View.inflate(context, R.layout.login_activity_layout, null);
        this.context = context;
        setContentView(layout);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTop);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        this.callback = callback;
        // Must run before the logged-in branch below, because it assigns btn_login, btn_register
        // and the other fields that branch uses.
        initLoginPanel();
        // A stored "secretkey" tag means logged in. handleResponse sets it together with
        // "loginmode", and logout removes both, so the model read next is expected to be present.
        if (YjApplication.getInstance().getTag("secretkey") != null) {
            btn_login.setText("查看购物车");
            btn_register.setText("注销登录");
            layout.findViewById(R.id.headerInfo).setVisibility(View.VISIBLE);
            LoginFinishModel ld = (LoginFinishModel) YjApplication.getInstance().getTag("loginmode");
            Utils.smartLoadImg(ld.getData().getIcon(), (ImageView) layout.findViewById(R.id.headIcon));
            // An empty nickname falls back to the user name; for example, nickName "" and userName
            // "13800000000" shows "13800000000".
            String s = TextUtils.isEmpty(ld.getData().getNickName()) ? ld.getData().getUserName() : ld.getData().getNickName();
            ((TextView) layout.findViewById(R.id.userNameInfo)).setText(s);
        }
    }

    /**
     * Looks up every view once and stores it in a field, so onClick and handleResponse can use the
     * fields without searching again.
     */
    public void initLoginPanel() {

        rela_loginOrregsiter = (RelativeLayout) layout.findViewById(R.id.pop_layout);
        rela_regsiter = (RelativeLayout) layout.findViewById(R.id.register_pop_layout);
        rela_login = (RelativeLayout) layout.findViewById(R.id.home_login);

        btn_login = (Button) layout.findViewById(R.id.btn_login);
        btn_register = (Button) layout.findViewById(R.id.btn_register);

        btn_loginbtn = (Button) layout.findViewById(R.id.btn_loginbtn);
        btn_registerbtn = (Button) layout.findViewById(R.id.btn_registerbtn);
        btn_register_verificationcode = (Button) layout.findViewById(R.id.btn_register_verificationcode);

        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_register_verificationcode.setOnClickListener(this);
        btn_loginbtn.setOnClickListener(this);
        btn_registerbtn.setOnClickListener(this);


        register_phonenumber_edit = (EditText) layout.findViewById(R.id.register_phonenum_edit);
        register_verificationcode_edit = (EditText) layout.findViewById(R.id.code);
        register_pwd_edit = (EditText) layout.findViewById(R.id.register_pwd_edit);
        // Each of these watchers shows its field's clear button only while the field holds text;
        // typing "1" makes clear_phone visible, and deleting it hides it again.
        register_phonenumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    layout.findViewById(R.id.clear_phone).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.clear_phone).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        register_verificationcode_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    layout.findViewById(R.id.clear_code).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.clear_code).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText) layout.findViewById(R.id.userName)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    layout.findViewById(R.id.clear_username).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.clear_username).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The same userName field whose watcher is added above; clear_username empties it through
        // this field.
        login_phonenumber_edit = (EditText) layout.findViewById(R.id.userName);
        login_pwd_edit = (EditText) layout.findViewById(R.id.password);
        // Tapping the mask area outside the panels closes the popup.
        layout.findViewById(R.id.clickMask).setOnClickListener(this);
        layout.findViewById(R.id.seeLoginPwd).setOnClickListener(this);
        layout.findViewById(R.id.seeRegPwd).setOnClickListener(this);
        layout.findViewById(R.id.clear_phone).setOnClickListener(this);
        layout.findViewById(R.id.clear_code).setOnClickListener(this);
        layout.findViewById(R.id.clear_username).setOnClickListener(this);
    }

    /**
     * Holds the last registration input read in onClick.
     */
    String regsitertel, regsitercode, regsiterpwd, loginTel, loginPwd;

    @Override
    public void onClick(View v) {
        // Dispatches on view id; btn_login and btn_register change meaning depending on whether a
        // "secretkey" tag exists.
        switch (v.getId()) {
            case R.id.btn_login: {
                // Logged in: this button reads "view cart", so the popup closes before Main loads
                // ShoppingCartFragment.
                if (YjApplication.getInstance().getTag("secretkey") != null) {
                    //返回购物车
                    dismiss();
                    Main.getInstance().loadFragment(ShoppingCartFragment.class);
                    return;
                }
                // Logged out: replaces the chooser with the login form.
                rela_loginOrregsiter.setVisibility(View.GONE);
                rela_login.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.btn_register: {
                // Logged in, so this button logs out. The session tags are removed before the
                // request is posted, so the app is logged out locally whatever the server replies.
                // handleResponse then closes the popup and reports type 1.
                if (YjApplication.getInstance().getTag("secretkey") != null) {
                    //注销登录
                    LoginOutRequest lor = new LoginOutRequest(this, context);
                    YjApplication.getInstance().removeTag("loginmode");
                    YjApplication.getInstance().removeTag("secretkey");
                    BaseFragment.showToast("你已退出登录");
                    layout.post(lor);
                    return;
                }
                rela_loginOrregsiter.setVisibility(View.GONE);
                rela_regsiter.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.btn_loginbtn: {//登录
                // Reads the userName and password views into the request; the check below reads
                // them back under those keys.
                LoginRequest lr = new LoginRequest(this, context);
                lr.loadValueFromView(layout, new int[]{R.id.userName, R.id.password});
                // If either value is empty, a toast is shown and nothing is sent.
                if (TextUtils.isEmpty((String) lr.getParameters("userName")) || TextUtils.isEmpty((String) lr.getParameters("password"))) {
                    BaseFragment.showToast("用户名或者密码为空");
                    return;
                }
                // The password is replaced by the Utils.md5Digest result before posting. If the
                // digest throws, the stack trace is printed and no request or toast follows.
                String pwd = (String) lr.getParameters("password");
                try {
                    pwd = Utils.md5Digest(pwd);
                    lr.setParameter("password", pwd);
                    layout.post(lr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.btn_register_verificationcode: {//获取验证码
                // A code request is only sent for a number that passes Utils.isMobileNO; any other
                // input gets a toast.
                RegisterCodeRequest rcq = new RegisterCodeRequest(this, context);
                regsitertel = register_phonenumber_edit.getText().toString();
                if (Utils.isMobileNO(regsitertel)) {
                    rcq.setParameter("userName", regsitertel);
                    layout.post(rcq);
                } else {
                    BaseFragment.showToast("请输入正确的手机号码");
                }
            }
            break;

            case R.id.btn_registerbtn: {//完成注册
                // The checks run in order and only the first failure shows a toast. For example, a
                // valid phone, code "1234" and password "abc12" fail the last check, because the
                // length 5 is below 6.
                regsitertel = register_phonenumber_edit.getText().toString();
                regsitercode = register_verificationcode_edit.getText().toString();
                regsiterpwd = register_pwd_edit.getText().toString();
                if (!Utils.isMobileNO(regsitertel)) {
                    BaseFragment.showToast("请输入正确的手机号码");
                } else if (TextUtils.isEmpty(regsitercode)) {
                    BaseFragment.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(regsiterpwd)) {
                    BaseFragment.showToast("请输入密码");
                } else if (!Utils.isPasswordNO(regsiterpwd) || regsiterpwd.length() < 6) {
                    BaseFragment.showToast("密码长度不少于6位且字母数字结合");
                } else {
                    RegisterRequest reg = new RegisterRequest(this, context);
                    // Reads the fields under explicit keys. The request is posted only when this
                    // returns true and the password digest succeeds.
                    if (reg.loadValueFromView(layout, new int[]{R.id.register_phonenum_edit, R.id.register_pwd_edit, R.id.code}, new String[]{"userName", "password", "code"})) {
                        String pwd = (String) reg.getParameters("password");
                        try {
                            pwd = Utils.md5Digest(pwd);
                            reg.setParameter("password", pwd);
                            layout.post(reg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The form is hidden right after the tap; handleResponse shows the login panel
                    // on success or shows this form again on failure.
                    rela_regsiter.setVisibility(View.GONE);
                }
            }
            break;

            case R.id.clear_username: {
                login_phonenumber_edit.setText("");
            }
            break;
            // The icon's tag records whether the password is shown. A null tag counts as hidden,
            // so the first tap shows plain text and sets the tag to true, and the next tap masks
            // it again.
            case R.id.seeLoginPwd: {
                EditText loginPwd = (EditText) layout.findViewById(R.id.password);
                Boolean checked = (Boolean) v.getTag();
                if (checked != null && checked) {
                    loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    v.setTag(false);
                    ((ImageView) v).setImageResource(R.drawable.plan_pwd);
                } else {
                    loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    v.setTag(true);
                    ((ImageView) v).setImageResource(R.drawable.enc_pwd);
                }
            }
            break;
            case R.id.clear_phone: {
                register_phonenumber_edit.setText("");
            }
            break;
            case R.id.clear_code: {
                register_verificationcode_edit.setText("");
            }
            break;
            // Same toggle as seeLoginPwd, applied to the registration password field with this
            // icon's own tag.
            case R.id.seeRegPwd: {
                EditText register_pwd = (EditText) layout.findViewById(R.id.register_pwd_edit);
                Boolean checked = (Boolean) v.getTag();
                if (checked != null && checked) {
                    register_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    v.setTag(false);
                    ((ImageView) v).setImageResource(R.drawable.plan_pwd);
                } else {
                    register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    v.setTag(true);
                    ((ImageView) v).setImageResource(R.drawable.enc_pwd);
                }
            }
            break;
            case R.id.clickMask: {
                dismiss();
            }
            break;
        }
    }

    @Override
    public void handleResponse(Request req, int code, Object obj) {
        if (req instanceof LoginRequest) {
            // Success needs both a JSONObject and BaseFragment.isSuccess; anything else falls
            // through to the error reporting below.
            if (obj instanceof JSONObject && BaseFragment.isSuccess(obj)) {
                loginModel = BaseFragment.getGson().fromJson(obj.toString(), LoginFinishModel.class);
                BaseFragment.showToast("登录成功");
                // The callback runs before the tags below are stored, so during the callback
                // "secretkey" still holds its previous value.
                if (callback != null) {
                    callback.onLoginEvent(0, obj);
                }

                // These tags are what the constructor and onClick check to detect a logged-in
                // user. The stored password is the digested value, because onClick replaced it
                // before posting.
                YjApplication.getInstance().setTag("secretkey", loginModel.getTgt());
                YjApplication.getInstance().setTag("loginmode", loginModel);
                YjApplication.getInstance().setTag("userName", ((LoginRequest) req).getParameters("userName"));
                YjApplication.getInstance().setTag("password", ((LoginRequest) req).getParameters("password"));
                dismiss();
            }
        } else if (req instanceof RegisterRequest) {
            if (obj instanceof JSONObject && BaseFragment.isSuccess(obj)) {
                regModel = BaseFragment.getGson().fromJson(obj.toString(), RegsiterfinishModel.class);
                BaseFragment.showToast("注册成功，请登录!");
                // Panel changes go through View.post, so they run on the UI thread whichever
                // thread delivered the response.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        rela_regsiter.setVisibility(View.GONE);
                        rela_login.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // The register panel was hidden at the tap; it shows again so the user can retry.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        rela_regsiter.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (req instanceof RegisterCodeRequest) {
            if (obj instanceof JSONObject && BaseFragment.isSuccess(obj)) {
                BaseFragment.showToast("短信发送成功，请稍后查收!");
                // Runs only after the server confirms the SMS was sent, and is passed the button
                // that requested the code.
                BaseFragment.count(btn_register_verificationcode);
            }
        } else if (req instanceof LoginOutRequest) {
            // The popup closes and type 1 is reported whatever the logout response was; the tags
            // were already cleared in onClick.
            dismiss();
            if (callback != null) {
                callback.onLoginEvent(1, obj);
            }
        }
        // Runs for every request type, success or failure, so a progress dialog never stays open
        // after a response.
        layout.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
            }
        });
        // A Throwable response gets the busy message with the throwable's text appended.
        if (obj instanceof Throwable) {
            BaseFragment.showToast("服务器繁忙，请稍后再试!" + obj);
        } else {
            // For a failed JSON response the server's "message" field is shown; if that key is
            // missing, the JSONException is swallowed and no toast appears. Any other response is
            // shown through toString.
            if (!BaseFragment.isSuccess(obj)) {
                if (obj instanceof JSONObject) {
                    try {
                        String message = ((JSONObject) obj).getString("message");
                        BaseFragment.showToast(message);
                    } catch (JSONException e) {
                    }
                } else {
                    BaseFragment.showToast(obj.toString());
                }
            }
        }


    }

    /**
     * Type 0 carries the login response JSON, and type 1 the logout response object.
     */
    public interface LoginCallback {
        /**
         * @param type:0->登录  1-->注销登录
         */
        public void onLoginEvent(int type, Object data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Finds which registration field changed by comparing s by reference with each field's
        // current Editable.
        if (TextUtils.isEmpty(s)) {
            if (s == register_phonenumber_edit.getText()) {
                layout.findViewById(R.id.clear_phone).setVisibility(View.GONE);
            } else if (s == register_verificationcode_edit.getText()) {
                layout.findViewById(R.id.code).setVisibility(View.GONE);
            } else if (s == register_pwd_edit.getText()) {
                layout.findViewById(R.id.register_pwd_edit).setVisibility(View.GONE);
            }
        } else {
            if (s == register_phonenumber_edit.getText()) {
                layout.findViewById(R.id.clear_phone).setVisibility(View.VISIBLE);
            } else if (s == register_verificationcode_edit.getText()) {
                layout.findViewById(R.id.code).setVisibility(View.VISIBLE);
            } else if (s == register_pwd_edit.getText()) {
                layout.findViewById(R.id.register_pwd_edit).setVisibility(View.VISIBLE);
            }
        }
    }
}
