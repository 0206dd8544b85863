/*
 * Retrofit turns these declarations into a client (DsRetrofit.getClient). Each returned Call
 * requests its path relative to the base URL and parses the reply into the Repo type it names.
 * Retrofit leaves out a query parameter whose value is null, but it still sends an empty string as
 * the name with an empty value.
 */
package com.kr.freeunse1;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The fortune server's calls. Each takes the saved profile as six query values.
 */
public interface ApiCallService {

    @GET("json_today")
    Call<Repo.JsonToday> json_today(@Query("issaju") String issaju, @Query("sex") String sex, @Query("dal") String dal,
                                    @Query("scd_uid") String scdUid, @Query("month") String month, @Query("day") String day);

    @GET("json_star")
    Call<Repo.JsonStar> json_star(@Query("issaju") String issaju, @Query("sex") String sex, @Query("dal") String dal,
                                  @Query("scd_uid") String scdUid, @Query("month") String month, @Query("day") String day);

    /**
     * The reply to json_month is read as JsonTojong, whose sections sit under the "tojong" key;
     * the tests serve this path when the tojong tab is tapped.
     */
    @GET("json_month")
    Call<Repo.JsonTojong> json_month(@Query("issaju") String issaju, @Query("sex") String sex, @Query("dal") String dal,
                                     @Query("scd_uid") String scdUid, @Query("month") String month, @Query("day") String day);
}
