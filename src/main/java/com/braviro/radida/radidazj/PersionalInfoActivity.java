/*
 * Collects the basic profile for the verification step into the shared AppCtx.userVerify object,
 * which must be non-null when this screen opens. onCreate prefills the fields from it and starts
 * three GET requests: provinces, cities for pid "100", and professional titles. A dialog with two
 * lists picks the city: tapping a province reloads the city list, and tapping a city writes its
 * name and id into userVerify. Sex and title are picked through AlertDialogs. The next step copies
 * the text fields and the sex code into userVerify and opens SelfIntroductionActivity, while back
 * clears userVerify.
 */
package com.braviro.radida.radidazj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.radida.adapter.Adapter_City;
import com.braviro.radida.adapter.Adapter_Province;
import com.braviro.radida.bean.CityBean;
import com.braviro.radida.bean.Professional;
import com.braviro.radida.bean.ProvinceBean;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善基本信息
 */

public class PersionalInfoActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

    private EditText edit_name,edit_hospital,edit_office,edit_privatePhone;
    private TextView tv_city,tv_profession,tv_sex;
    private EditText edit_position;

    /**
     * One dialog is reused for every city pick. shPopup sets popupView as its content each time
     * before showing it.
     */
    Dialog dialog;
    private View popupView;
    private ListView listView_province,listView_city;

    /**
     * The lists start empty and are replaced wholesale by parser results. Taps made before a list
     * loads see an empty list.
     */
    private List<ProvinceBean> provinces;
    private List<CityBean> citys;
    private List<Professional> professionals;

    private Adapter_Province adapter_province;
    private Adapter_City adapter_city;
    private Parser parser;
    private HttpUtils httpUtils;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String provinceId = null;
    private String cityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persional_info);

        initView();

        loadProvince();
        // Loads the city list once up front with pid "100", so the city column has entries before
        // any province is tapped.
        loadCity("100");
        getProfessional();
    }

    private void initView() {
        provinces = new ArrayList<>();
        citys = new ArrayList<>();
        professionals = new ArrayList<>();
        parser = new Parser();
        httpUtils = new HttpUtils();
        dialog = new Dialog(this);
        sharedPreferences = AppCtx.getSharedPreferences();
        editor = AppCtx.getEditor();
        // Inflated once without a parent, and the two list views come from this view rather than
        // the activity layout.
        popupView = getLayoutInflater().inflate(R.layout.city_item,null);
        listView_province = (ListView) popupView.findViewById(R.id.listView_province);
        listView_city = (ListView) popupView.findViewById(R.id.listView_city);

        // A cache expiry of 0 makes each list request reach the server instead of the xUtils
        // cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        edit_name = (EditText) findViewById(R.id.edit_name_baseinfo);
        edit_hospital = (EditText) findViewById(R.id.hospital_baseinfo);
        edit_office = (EditText) findViewById(R.id.office_baseinfo);
        edit_privatePhone = (EditText) findViewById(R.id.privatePhone_baseinfo);
        tv_city = (TextView) findViewById(R.id.city_baseinfo);
        edit_position = (EditText) findViewById(R.id.position_baseinfo);
        tv_sex = (TextView) findViewById(R.id.sex_baseinfo);
        tv_profession = (TextView) findViewById(R.id.career_baseinfo);

        edit_name.setText(AppCtx.userVerify.getName());
        //初始化性别
        if(AppCtx.userVerify.getSex().equals("M")){
            tv_sex.setText("男");
        }else if(AppCtx.userVerify.getSex().equals("F")){
            tv_sex.setText("女");
        }else{
            tv_sex.setText("保密");
        }
        edit_hospital.setText(AppCtx.userVerify.getHospital());
        edit_office.setText(AppCtx.userVerify.getOffice());
        edit_position.setText(AppCtx.userVerify.getCareerPosition());
        edit_privatePhone.setText(AppCtx.userVerify.getPrivate_phone());
        //初始化职称
        tv_profession.setText(AppCtx.userVerify.getProfession());
        Log.i("---cityset---",AppCtx.userVerify.getCity()+"----cityId---"+AppCtx.userVerify.getCityId());
        tv_city.setText(AppCtx.userVerify.getCity());

        listView_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current provinces list. The city list changes only when
                // the response arrives, and the dialog stays open meanwhile.
                loadCity(provinces.get(i).getProvinceId());
            }
        });
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores both the city name and its id on userVerify right away, so the next step
                // does not need to copy the city.
                tv_city.setText(citys.get(i).getCityName());
                AppCtx.userVerify.setCity(citys.get(i).getCityName());
                AppCtx.userVerify.setCityId(citys.get(i).getCityId());
                dialog.dismiss();

            }
        });
    }

    public void clickButton(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.back_baseInfo:
                // Back discards the profile being filled in by clearing the shared object before
                // closing.
                AppCtx.userVerify = null;
                finish();
                break;
            case R.id.layout_sex:
                choiceSex();
                break;
            case R.id.city_baseinfo:
                shPopup();
                break;
            case R.id.layout_career:
                // Titles are offered from whatever has loaded. If getProfessional has not returned
                // yet, the dialog has no items.
                String[] names = new String[professionals.size()];
                for(int i = 0; i < professionals.size(); i++){
                    names[i] = professionals.get(i).getName();
                }
                choiceProfessional(names);
                break;
            case R.id.nextStep_baseInfo:
                // Title and city were already written when they were picked, so only the text
                // fields and sex are copied here.
                AppCtx.userVerify.setName(edit_name.getText().toString());
                String sexFlag = tv_sex.getText().toString();
                // Maps the shown label back to a code: 男 becomes "M", 女 becomes "F", and anything
                // else becomes "O".
                if(sexFlag.equals("男")){
                    AppCtx.userVerify.setSex("M");
                }else if(sexFlag.equals("女")){
                    AppCtx.userVerify.setSex("F");
                }else{
                    AppCtx.userVerify.setSex("O");
                }

                AppCtx.userVerify.setHospital(edit_hospital.getText().toString());
                AppCtx.userVerify.setOffice(edit_office.getText().toString());
                AppCtx.userVerify.setPrivate_phone(edit_privatePhone.getText().toString());
                AppCtx.userVerify.setCareerPosition(edit_position.getText().toString());
                intent.setClass(this,SelfIntroductionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Required by OnItemSelectedListener. Both handlers do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * 获取职称列表
     */
    public void getProfessional(){
        // A failed request leaves the professionals list as it was, which is empty on the first
        // load.
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.getProfessional, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----arg0---",responseInfo.result);
                professionals = parser.getProfessionalList(responseInfo.result);
            }
        });
    }

    /**
     *选择性别
     */
    public void choiceSex(){
        final String[] itemStrings = {"男","女","保密"};
         // Only the label changes here. The sex code is written to userVerify on the next step.
         new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("性别").setItems(itemStrings, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialogInterface, int i) {
                 tv_sex.setText(itemStrings[i]);
             }
         }).create().show();
    }

    /**
     *选择省市
     */
    public void shPopup() {
        WindowManager m = getWindowManager();
        // 设置dialog中view，一般是layout或者是scrollview
        dialog.setContentView(popupView);
        Window dialogWindow = dialog.getWindow();
        // 获取window的属性，如高度，宽度
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 改变这个dialog的高度和宽度
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.6);
        // 设置属性
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     *选择职称
     */
    public void choiceProfessional(final String[] itemStrings){
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("职称").setItems(itemStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_profession.setText(itemStrings[i]);
                AppCtx.userVerify.setProfession(itemStrings[i]);
                // Scans every entry without stopping, so if names repeat, the id of the last match
                // is stored.
                for(int j=0; j<professionals.size();j++){
                    if(itemStrings[i].equals(professionals.get(j).getName())){
                        AppCtx.userVerify.setProfessionId(professionals.get(j).getId());
                    }
                }
            }
        }).create().show();
    }

    /**
     * 获取省份数据
     */
    public void loadProvince(){
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.getProvinceList, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----province---",responseInfo.result);
                // The adapter is rebuilt around the new list each time a response arrives.
                provinces = parser.getProvinceList(responseInfo.result);
                adapter_province = new Adapter_Province(provinces,PersionalInfoActivity.this);
                listView_province.setAdapter(adapter_province);

            }
        });
    }

    /**
     * 获取城市数据
     */
    public void loadCity(String pid){
        // The argument is sent as "pid". Callers pass a province id.
        String params = null;
        JSONObject obj = new JSONObject();
        try{
            obj.put("pid",pid);
            params = new String(Base64Coder.encode(obj.toString()
                    .getBytes()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Unlike the POST requests elsewhere, the Base64 payload travels in the query string of a
        // GET.
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.getCityList + "?params=" + params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----city---",responseInfo.result);
                // Each response replaces the list and adapter. When province taps overlap,
                // whichever reply arrives last decides the cities shown.
                citys = parser.getCityList(responseInfo.result);
                adapter_city = new Adapter_City(citys,PersionalInfoActivity.this);
                listView_city.setAdapter(adapter_city);
            }
        });
    }
}
