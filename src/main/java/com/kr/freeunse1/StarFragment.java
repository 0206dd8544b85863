/*
 * Fetches a five-section reading from the json_star endpoint and shows it on a scrollable tab
 * page, with a loading bar shown during the wait. onAttach keeps the Context, onCreateView builds
 * the Retrofit service and looks up the views, and onViewCreated sends the first request. onLoad
 * sends the request again after scrolling to the top. requestResult reads six stored preferences,
 * switches to loading and enqueues the call. Every reply then passes through showResult, where the
 * stored issaju flag decides between showing the result and showing a toast.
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

/**
 * Screen for the five-section result of json_star. The loading bar and the scroll view are never
 * both visible once showLoading or showResult has run.
 */
public class StarFragment extends BaseFragment {

    private View mView;
    /**
     * Set in onAttach. Every preference read and the toast use it, so requestResult and showResult
     * assume the fragment is attached.
     */
    private Context mContext;

    /**
     * Built anew in each onCreateView. requestResult calls it, so a request can only go out after
     * onCreateView has run.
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Left empty, so selecting the tab reloads nothing here. Refreshes go through onLoad.
     */
    @Override
    public void onTabSelected(int position) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDsRetrofit = new DsRetrofit<>();
        mApiCallService = mDsRetrofit.getClient(ApiCallService.class);
        mView = inflater.inflate(R.layout.fragment_star, null);

        mTextViewSub1 = mView.findViewById(R.id.textView_sub1);
        mTextViewSub2 = mView.findViewById(R.id.textView_sub2);
        mTextViewSub3 = mView.findViewById(R.id.textView_sub3);
        mTextViewSub4 = mView.findViewById(R.id.textView_sub4);
        mTextViewSub5 = mView.findViewById(R.id.textView_sub5);

        mScrollView = mView.findViewById(R.id.scrollView);
        mFrameLayoutBar = mView.findViewById(R.id.frameLayout_bar);
        return mView;
    }

    /**
     * Hides the previous result while a request is in flight. requestResult calls it before it
     * reads any preferences.
     */
    public void showLoading(){
        mFrameLayoutBar.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * Runs after HTTP errors and network failures as well as successes, so the loading bar is
     * cleared in each case. The scroll view comes back only when issaju is true. When it is false,
     * even a successful reply leaves the page blank and a short toast appears.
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
        // The first request starts after the view exists, because requestResult touches the bar
        // and scroll view at once.
        requestResult();
    }

    /**
     * Turns stored preferences into six query arguments. issaju becomes "true" or an empty string.
     * Each other key is sent as stored when DsObjectUtils.isEmpty reports content, and as an empty
     * string otherwise, so an unsaved key is still sent, just empty.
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

        // Runs asynchronously. Retrofit on Android delivers the callback on the main thread, so
        // the callback may set view text directly.
        mApiCallService.json_star(issaju, sex, dal, scdId, month, day).enqueue(new Callback<Repo.JsonStar>() {
            @Override
            public void onResponse(Call<Repo.JsonStar> call, Response<Repo.JsonStar> response) {
                // A non-2xx reply skips parsing, and the five texts keep whatever the previous
                // load wrote.
                if(response.isSuccessful()){
                    Log.i("TEST", DsObjectUtils.getJson(response));

                    Repo.JsonStar jsonStar = response.body();
                    // String.matches compares the whole string with the pattern, so a result of
                    // "success" passes while "Success" or "success " does not. A missing part or
                    // any other result leaves the texts unchanged.
                    if(jsonStar.mRepoStar != null && jsonStar.mRepoSummery != null && jsonStar.mRepoSummery.getResult().matches("success")){

                        mTextViewSub1.setText(jsonStar.mRepoStar.getSub1());
                        mTextViewSub2.setText(jsonStar.mRepoStar.getSub2());
                        mTextViewSub3.setText(jsonStar.mRepoStar.getSub3());
                        mTextViewSub4.setText(jsonStar.mRepoStar.getSub4());
                        mTextViewSub5.setText(jsonStar.mRepoStar.getSub5());
                    }
                }

                showResult();
            }

            @Override
            public void onFailure(Call<Repo.JsonStar> call, Throwable t) {
                showResult();
            }
        });
    }

    @Override
    protected int getScreenHeight() {
        return super.getScreenHeight();
    }

    /**
     * Scrolls to the top first, so the reloaded result is read from its beginning.
     */
    @Override
    public void onLoad() {
        mScrollView.smoothScrollTo(0, 0);
        requestResult();
    }
}
