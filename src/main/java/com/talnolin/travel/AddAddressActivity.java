/*
 * Lets the user create a receipt address, or edit an existing one, and sends it to a web API. If
 * the starting intent carries an "address" parcelable, initWidget enters edit mode: it fills the
 * form and looks up the province, city and district names for the stored codes in the bundled
 * address.json. Tapping the area row puts an AddressSelector view into the form. Tapping the
 * action bar's save text runs the same checks in both modes. It then posts either an add (request
 * id 1) or an update (request id 2) through DataLoader. onCompletedSucceed closes the screen with
 * RESULT_OK when the reply's status is 0.
 */
package com.talnolin.travel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.AddressEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.OnAddressSelectedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    private ActionBar mActionBar;
    private EditText et_name, et_phone, et_address, et_postalcode;
    private TextView tv_area;
    private LinearLayout ll_check_area, ll_content;
    private InputMethodManager imm;
    /**
     * Codes and names start empty, so tv_area shows only the levels that have been set, and a
     * level with no match adds nothing to the label.
     */
    private String provinceCode = "", cityCode = "", districtCode = "";
    private String provinceName = "", cityName = "", districtName = "";
    private AddressEntity Address;
    /**
     * True while a selector view is attached to ll_content; it keeps a second tap from adding
     * another selector.
     */
    private boolean isShow = false;
    /**
     * Fixed once in initWidget; it makes the save button call editData instead of saveData, and it
     * is true only when Address has been set from the intent.
     */
    private boolean isEdit = false;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_address);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setRightText("保存");
        mActionBar.setRightTextColor(R.color.white);
        // The activity is the click listener for the right-hand "保存" view, and widgetClick handles
        // it as actionbar_right_layout.
        mActionBar.setRightViewOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(AddAddressActivity.this), 0, 0);
        }

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_postalcode = (EditText) findViewById(R.id.et_postalcode);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_check_area = (LinearLayout) findViewById(R.id.ll_check_area);
        ll_check_area.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        if (getIntent().getParcelableExtra("address") != null) {
            Address = (AddressEntity) getIntent().getParcelableExtra("address");
            isEdit = true;
            et_name.setText(Address.getPersonName());
            et_phone.setText(Address.getPhone());
            et_address.setText(Address.getAddress());
            et_postalcode.setText(Address.getZipCode());
            provinceCode = Address.getProvinceCode();
            cityCode = Address.getCityCode();
            districtCode = Address.getDistrictCode();

            //读取本地的省市区数据
            String result = Utils.getJson(this, "address.json");
            try {
                //将JSON的String 转成一个JsonArray对象
                JSONArray ja_result = new JSONArray(result);
                // The code walks all three levels and compares each entry's "Code" with the
                // matching stored code. Cities are scanned under every province, not only the
                // matched one, so if the same code appears more than once, the last match sets the
                // name.
                if (ja_result != null && ja_result.length() > 0) {
                    for (int i = 0; i < ja_result.length(); i++) {
                        JSONObject jo_province = ja_result.optJSONObject(i);
                        if (jo_province.optString("Code").equals(provinceCode)) {
                            provinceName = jo_province.optString("ProvinceName");
                        }
                        JSONArray ja_city = jo_province.optJSONArray("GetCitys");
                        if (ja_city != null && ja_city.length() > 0) {
                            for (int j = 0; j < ja_city.length(); j++) {
                                JSONObject jo_city = ja_city.optJSONObject(j);
                                if (jo_city.optString("Code").equals(cityCode)) {
                                    cityName = jo_city.optString("CityName");
                                }
                                JSONArray ja_districts = jo_city.optJSONArray("GetDistricts");
                                if (ja_districts != null && ja_districts.length() > 0) {
                                    for (int m = 0; m < ja_districts.length(); m++) {
                                        JSONObject jo_districts = ja_districts.optJSONObject(m);
                                        if (jo_districts.optString("Code").equals(districtCode)) {
                                            districtName = jo_districts.optString("DistrictName");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Example: the province and district codes match but the city code does not, so
                // the label shows the province name followed directly by the district name.
                tv_area.setText(provinceName + cityName + districtName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_area:
                // Each tap builds a new selector. When one is already showing, the new one is
                // never added, and its listeners never fire.
                AddressSelector selector = new AddressSelector(this);
                // Both listeners capture this exact view, so closing the dialog or picking an
                // address removes the view that was added and resets isShow.
                final View view = selector.getView();
                selector.setOnDialogCloseListener(new AddressSelector.OnDialogCloseListener() {
                    @Override
                    public void dialogclose() {
                        ll_content.removeView(view);
                        isShow = false;
                    }
                });
                selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(Province province, City city, County county, Street street) {
                        // A null level keeps its earlier code and name. For example, picking only
                        // a new province leaves the previous city and district in place and in the
                        // label.
                        if (province != null) {
                            provinceCode = province.code;
                            provinceName = province.name;
                        }
                        if (city != null) {
                            cityCode = city.code;
                            cityName = city.name;
                        }
                        if (county != null) {
                            districtCode = county.code;
                            districtName = county.name;
                        }
                        tv_area.setText(provinceName + cityName + districtName);
                        ll_content.removeView(view);
                        isShow = false;
                    }
                });
                if (!isShow) {
                    ll_content.addView(view);
                    isShow = true;
                    // The soft keyboard is hidden through the focused view's window token, so the
                    // selector opens without the keyboard covering it.
                    imm.hideSoftInputFromWindow(AddAddressActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.actionbar_right_layout:
                if (isEdit) {
                    editData();
                } else {
                    saveData();
                }
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    /** 转义用户输入，使其可安全拼入JSON字符串值中 */
    private static String escapeJson(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters. The substring drops the outer quotes because the template supplies
        // its own. Example: a"b is quoted as "a\"b" and returned as a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void saveData() {
        String address = et_address.getText().toString().trim();
        String personName = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String zipCode = et_postalcode.getText().toString().trim();
        String area = tv_area.getText().toString().trim();
        // The checks run in order, and the first failure shows its toast and sends nothing.
        // Because the empty checks come before the format checks, an empty phone reports "请填写联系电话"
        // rather than the format message.
        if (personName.equals("")) {
            Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
        } else if (phone.equals("")) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (area.equals("")) {
            Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show();
        } else if (address.equals("")) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else if (zipCode.equals("")) {
            Toast.makeText(this, "请填写邮政编码", Toast.LENGTH_SHORT).show();
        } else if (!Utils.matchPhone(phone)) {
            Toast.makeText(this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
        } else if (!Utils.matchPostalcode(zipCode)) {
            Toast.makeText(this, "请填写正确的邮政编码", Toast.LENGTH_SHORT).show();
        } else {
            // The body is built by joining strings. Only Address and PersonName go through
            // escapeJson; Phone and ZipCode go in as typed once they pass the format checks, and
            // isDefault is always sent as "0".
            String jsonstring = "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() +
                    "\",\"ProvinceCode\":\"" + provinceCode +
                    "\",\"CityCode\":\"" + cityCode +
                    "\",\"DistrictCode\":\"" + districtCode +
                    "\",\"Address\":\"" + escapeJson(address) +
                    "\",\"PersonName\":\"" + escapeJson(personName) +
                    "\",\"Phone\":\"" + phone +
                    "\",\"ZipCode\":\"" + zipCode +
                    "\",\"isDefault\":\"0\"}";
            // Request id 1 sends the reply to case 1 in onCompletedSucceed.
            DataLoader mDataLoader = new DataLoader(this, 1,
                    "http://203.0.113.2:8084/api/Comm/ReceiptAddresAdd", HttpRequest.HttpMethod.POST);
            mDataLoader.setOnCompletedListerner(this);
            RequestParams params = new RequestParams();
            // The whole JSON text travels as one query-string parameter named jsonstring, even
            // though the method is POST.
            params.addQueryStringParameter("jsonstring", jsonstring);
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading(true);
        }
    }

    /**
     * Runs the same checks as saveData. The body differs only by adding AddressID from the entity
     * received in the intent, and request id 2 sends the reply to case 2.
     */
    private void editData(){
        String address = et_address.getText().toString().trim();
        String personName = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String zipCode = et_postalcode.getText().toString().trim();
        String area = tv_area.getText().toString().trim();
        if (personName.equals("")) {
            Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
        } else if (phone.equals("")) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (area.equals("")) {
            Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show();
        } else if (address.equals("")) {
            Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
        } else if (zipCode.equals("")) {
            Toast.makeText(this, "请填写邮政编码", Toast.LENGTH_SHORT).show();
        } else if (!Utils.matchPhone(phone)) {
            Toast.makeText(this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
        } else if (!Utils.matchPostalcode(zipCode)) {
            Toast.makeText(this, "请填写正确的邮政编码", Toast.LENGTH_SHORT).show();
        } else {
            String jsonstring = "{\"AddressID\":\""+ Address.getAddressID() +
                    "\",\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() +
                    "\",\"ProvinceCode\":\"" + provinceCode +
                    "\",\"CityCode\":\"" + cityCode +
                    "\",\"DistrictCode\":\"" + districtCode +
                    "\",\"Address\":\"" + escapeJson(address) +
                    "\",\"PersonName\":\"" + escapeJson(personName) +
                    "\",\"Phone\":\"" + phone +
                    "\",\"ZipCode\":\"" + zipCode +
                    "\",\"isDefault\":\"0\"}";
            DataLoader mDataLoader = new DataLoader(this, 2,
                    "http://203.0.113.2:8084/api/Comm/ReceiptAddresUpdate", HttpRequest.HttpMethod.POST);
            mDataLoader.setOnCompletedListerner(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("jsonstring", jsonstring);
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading(true);
        }
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(result);
                    // optInt gives 0 when "status" is missing or not numeric, so a JSON reply
                    // without a status is treated as a success.
                    if (jo.optInt("status") == 0) {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        // RESULT_OK is set before finish, so the starting activity can tell that
                        // the address was saved.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(this, "保存失败" + jo.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable reply is logged and shown as a failure, and the screen stays open.
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Update replies are handled exactly like add replies, with the same messages.
            case 2:
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.optInt("status") == 0) {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(this, "保存失败" + jo.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String result) {

    }
}
