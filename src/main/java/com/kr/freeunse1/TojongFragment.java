/*
 * Requests a monthly reading from the json_month endpoint and shows two sections of it in a
 * scrollable tab page laid out from fragment_month. onAttach supplies the Context, onCreateView
 * creates the Retrofit service and finds the bar, the scroll view and the two text views, and
 * onViewCreated issues the first request. onLoad repeats the request from the top of the page.
 * requestResult builds its arguments from six saved preferences. Its callback writes the two texts
 * only on a complete reply marked success, then defers to showResult, where the issaju preference
 * decides whether anything is shown.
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

public class TojongFragment extends BaseFragment {

    private View mView;
    /**
     * Captured in onAttach and used by requestResult and showResult for preferences and the toast,
     * so both methods rely on the fragment being attached.
     */
    private Context mContext;

    /**
     * Assigned in onCreateView from a new DsRetrofit client, which is why the first request waits
     * for onViewCreated.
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

    private TextView mTextViewM1;
    private TextView mTextViewM2;
    private TextView mTextViewM3;
    private TextView mTextViewM4;
    private TextView mTextViewM5;
    private TextView mTextViewM6;
    private TextView mTextViewM7;
    private TextView mTextViewM8;
    private TextView mTextViewM9;
    private TextView mTextViewM10;
    private TextView mTextViewM11;
    private TextView mTextViewM12;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Empty by design here, since reloading is driven by onLoad instead.
     */
    @Override
    public void onTabSelected(int position) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDsRetrofit = new DsRetrofit<>();
        mApiCallService = mDsRetrofit.getClient(ApiCallService.class);

        // Inflated with a null parent, so the framework, not this call, places the view into the
        // container.
        mView = inflater.inflate(R.layout.fragment_month, null);

        mTextViewSub1 = mView.findViewById(R.id.textView_sub1);
        mTextViewSub2 = mView.findViewById(R.id.textView_sub2);

        mScrollView = mView.findViewById(R.id.scrollView);
        mFrameLayoutBar = mView.findViewById(R.id.frameLayout_bar);
        return mView;
    }

    /**
     * Puts the page into its waiting state, with the bar up and the result hidden, before each
     * request.
     */
    public void showLoading(){
        mFrameLayoutBar.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }
    /**
     * The bar goes away whatever the reply was. The result is revealed only when issaju is true.
     * Otherwise a short toast appears and the page stays empty.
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
        // The first request starts once the view exists, because requestResult uses the looked-up
        // views straight away.
        requestResult();
    }

    /**
     * Each of sex, dal, scd_uid, month and day is forwarded as stored when DsObjectUtils.isEmpty
     * finds content, and as an empty string otherwise. issaju becomes "true" when the flag is set
     * and an empty string when it is not.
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

        // Only the visibility change in showResult follows every reply. The text is changed only
        // on a full, successful result.
        mApiCallService.json_month(issaju, sex, dal, scdId, month, day).enqueue(new Callback<Repo.JsonTojong>() {
            @Override
            public void onResponse(Call<Repo.JsonTojong> call, Response<Repo.JsonTojong> response) {

                // Any non-2xx status skips the parse, so the two sections keep the text from the
                // last good load.
                if(response.isSuccessful()){
                    Log.i("TEST", DsObjectUtils.getJson(response));

                    Repo.JsonTojong jsonTojong = response.body();
                    // The result string must match "success" as a whole, because String.matches
                    // anchors the pattern. For example, "success" updates both sections, while
                    // "Success" or a missing summary changes nothing.
                    if(jsonTojong.mRepoTojong != null && jsonTojong.mRepoSummery != null && jsonTojong.mRepoSummery.getResult().matches("success")){
                        mTextViewSub1.setText(jsonTojong.mRepoTojong.getSub1());
                        mTextViewSub2.setText(jsonTojong.mRepoTojong.getSub2());
                    }
                }

                showResult();
            }

            @Override
            public void onFailure(Call<Repo.JsonTojong> call, Throwable t) {
                // A failed call updates no text and shows no message here. It only ends the
                // loading state through showResult.
                showResult();
            }
        });
    }

    @Override
    protected int getScreenHeight() {
        return super.getScreenHeight();
    }

    /**
     * Returns the scroll position to the top before reloading, so the refreshed sections appear
     * from their start.
     */
    @Override
    public void onLoad() {
        mScrollView.smoothScrollTo(0, 0);
        requestResult();
    }
}
