/*
 * Loads a six-section daily reading from the json_today endpoint and presents it in a scrollable
 * tab page, with a frame holding a loading bar in front during the request. The Context comes from
 * onAttach, the Retrofit service and view references from onCreateView, and the first load from
 * onViewCreated. Later reloads come from onLoad. requestResult turns the saved profile preferences
 * into query arguments, and its callback updates the six texts only when the reply is complete and
 * marked success. Every outcome then ends in showResult, which shows the page only if the issaju
 * preference is set.
 */
package com.kr.freeunse1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayFragment extends BaseFragment {

    private View mView;
    /**
     * Stored in onAttach and needed for the preference reads and the toast. Calling requestResult
     * on a detached fragment would pass a null Context to these calls.
     */
    private Context mContext;

    /**
     * Created during onCreateView, so json_today can only be called once the view has been built.
     */
    private ApiCallService mApiCallService;
    private DsRetrofit<ApiCallService> mDsRetrofit;


    private ScrollView mScrollView;
    private FrameLayout mFrameLayoutBar;

    private TextView mTextViewSub1;
    private TextView mTextViewSub2;
    private TextView mTextViewSub3;
    private TextView mTextViewSub4;
    private TextView mTextViewSub5;
    private TextView mTextViewSub6;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Intentionally does nothing. Reloading happens through onLoad.
     */
    @Override
    public void onTabSelected(int position) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDsRetrofit = new DsRetrofit<>();
        mApiCallService = mDsRetrofit.getClient(ApiCallService.class);
        // Inflated without a parent. The fragment framework attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_today, null);

        mTextViewSub1 = mView.findViewById(R.id.textView_sub1);
        mTextViewSub2 = mView.findViewById(R.id.textView_sub2);
        mTextViewSub3 = mView.findViewById(R.id.textView_sub3);
        mTextViewSub4 = mView.findViewById(R.id.textView_sub4);
        mTextViewSub5 = mView.findViewById(R.id.textView_sub5);
        mTextViewSub6 = mView.findViewById(R.id.textView_sub6);

        mScrollView = mView.findViewById(R.id.scrollView);
        mFrameLayoutBar = mView.findViewById(R.id.frameLayout_bar);
        return mView;
    }

    /**
     * The loading state: the bar is shown and the result is taken off screen until showResult
     * runs.
     */
    public void showLoading(){
        mFrameLayoutBar.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }
    /**
     * Clears the bar after any outcome. For example, with issaju false the bar is hidden, the
     * scroll view stays gone and a toast explains why, even when fresh texts were just written.
     */
    public void showResult(){
        mFrameLayoutBar.setVisibility(View.GONE);

        if(SharedPreference.getBooleanSharedPreference(mContext, "issaju")){
            mScrollView.setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(mContext, "사주정보 입력 하셔야 정보를 보실 수  바랍니다.", Toast.LENGTH_SHORT).show();
            mScrollView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here, not in onCreateView, because requestResult needs the bar and
        // scroll view already looked up.
        requestResult();

    }

    /**
     * Each optional preference is read twice, once for the isEmpty test and once for the value. A
     * key that reports empty becomes an empty string, and issaju maps to "true" or an empty
     * string, so all six arguments are non-null strings.
     */
    public  void requestResult(){
        showLoading();

        String issaju = "";
        String sex = "";
        String dal = "";
        String scdId = "";
        String month = "";
        String day = "";

        if(SharedPreference.getBooleanSharedPreference(mContext, "issaju")){
            issaju = "true";
        }else{
            issaju = "";
        }

        if(!DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(mContext, "sex"))){
            sex = SharedPreference.getSharedPreference(mContext, "sex");
        }else{
            sex = "";
        }

        if(!DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(mContext, "dal"))){
            dal = SharedPreference.getSharedPreference(mContext, "dal");
        }else{
            dal = "";
        }

        if(!DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(mContext, "scd_uid"))){
            scdId = SharedPreference.getSharedPreference(mContext, "scd_uid");
        }else{
            scdId = "";
        }

        if(!DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(mContext, "month"))){
            month = SharedPreference.getSharedPreference(mContext, "month");
        }else{
            month = "";
        }

        if(!DsObjectUtils.isEmpty(SharedPreference.getSharedPreference(mContext, "day"))){
            day = SharedPreference.getSharedPreference(mContext, "day");
        }else{
            day = "";
        }

        // The reply arrives asynchronously. Only the sub texts are written here, and visibility is
        // left to showResult.
        mApiCallService.json_today(issaju, sex, dal, scdId, month, day).enqueue(new Callback<Repo.JsonToday>() {
            @Override
            public void onResponse(Call<Repo.JsonToday> call, Response<Repo.JsonToday> response) {
                // Only a 2xx reply is examined. An error status skips straight to showResult with
                // the previous texts intact.
                if(response.isSuccessful()){
                    Log.i("TEST", DsObjectUtils.getJson(response));

                    Repo.JsonToday jsonToday = response.body();
                    // Both parts must be present and the summary result must match "success" in
                    // full, so "success!" or "SUCCESS" leaves all six views as they were.
                    if(jsonToday.mRepoToday != null && jsonToday.mRepoSummery != null && jsonToday.mRepoSummery.getResult().matches("success")){

                        mTextViewSub1.setText(jsonToday.mRepoToday.getSub1());
                        mTextViewSub2.setText(jsonToday.mRepoToday.getSub2());
                        mTextViewSub3.setText(jsonToday.mRepoToday.getSub3());
                        mTextViewSub4.setText(jsonToday.mRepoToday.getSub4());
                        mTextViewSub5.setText(jsonToday.mRepoToday.getSub5());
                        mTextViewSub6.setText(jsonToday.mRepoToday.getSub6());
                    }
                }

                showResult();
            }

            @Override
            public void onFailure(Call<Repo.JsonToday> call, Throwable t) {
                // A network or conversion failure gets no text update and no message. It only ends
                // the loading state.
                showResult();
            }
        });
    }

    @Override
    protected int getScreenHeight() {
        return super.getScreenHeight();
    }

    /**
     * Scrolls to the top before the reload, so the new reading starts in view once showResult
     * reveals it.
     */
    @Override
    public void onLoad() {
        mScrollView.smoothScrollTo(0, 0);
        requestResult();
    }
}
