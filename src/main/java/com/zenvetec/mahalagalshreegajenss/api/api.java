/*
 * Declares the server endpoints as a Retrofit interface, with paths resolved against
 * RetrofitClient's base URL. The two market calls send Basic_SendData as a JSON body. The others
 * post form fields, so the server sees each value under its @Field name, whatever the parameter
 * order.
 */
package com.zenvetec.mahalagalshreegajenss.api;

import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.model.HistoryResponse;
import com.zenvetec.mahalagalshreegajenss.model.LoginResponse;
import com.zenvetec.mahalagalshreegajenss.model.PaymentSettings;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface api {
    /**
     * Dashboard and GaliDesawarGames take the same body and expect the same reply type. Only the
     * path differs, and the mode field in the body carries the choice of markets.
     */
    @POST("dashboard.php")
    Call<DashboardResponse> Dashboard(@Body Basic_SendData data);

    @POST("games.php")
    Call<DashboardResponse> GaliDesawarGames(@Body Basic_SendData data);

    @GET("payment_settings.php")
    Call<PaymentSettings> getPaymentSettings();

    /**
     * This call has no model, so Gson fills the map from raw JSON. Numbers arrive as Double and
     * must be cast by the caller.
     */
    @GET("deposit_bonus_settings.php")
    Call<Map<String, Object>> getDepositBonusSettings();

    /**
     * The form calls reuse LoginResponse as a general reply, and amounts travel as text rather
     * than numbers.
     */
    @FormUrlEncoded
    @POST("add_fund.php")
    Call<LoginResponse> ADDFUND(@Field("token") String token, @Field("username") String username, @Field("upi") String upi,
                                @Field("amount") String amount, @Field("remark") String remark, @Field("transaction_id") String transactionId);

    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> login(@Field("mobile") String mobile, @Field("password") String password, @Field("subdomain") String subdomain);

    /**
     * session is sent exactly as given; singledigit passes "open" or "close".
     */
    @FormUrlEncoded
    @POST("bid.php")
    Call<LoginResponse> placeBid(@Field("username") String username, @Field("token") String token, @Field("game") String game,
                                 @Field("gamename") String gamename, @Field("starlines") String starlines, @Field("session") String session,
                                 @Field("digits") String digits, @Field("points") String points);

    /**
     * types picks the kind of history, with values such as "gbid", "sbid", "fund" and "passbook",
     * and para is sent along with it.
     */
    @FormUrlEncoded
    @POST("history.php")
    Call<HistoryResponse> history(@Field("username") String username, @Field("token") String token, @Field("types") String types, @Field("para") String para);

    @FormUrlEncoded
    @POST("withdraw.php")
    Call<LoginResponse> withdraw(@Field("username") String username, @Field("token") String token, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("bank.php")
    Call<LoginResponse> saveBank(@Field("username") String username, @Field("token") String token, @Field("holder") String holder,
                                 @Field("account") String account, @Field("ifsc") String ifsc);

    @FormUrlEncoded
    @POST("password.php")
    Call<LoginResponse> changePassword(@Field("username") String username, @Field("token") String token,
                                       @Field("old_password") String oldPassword, @Field("new_password") String newPassword);
}
