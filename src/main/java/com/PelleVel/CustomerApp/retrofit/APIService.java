/*
 * Declares the server endpoints the app talks to as a Retrofit interface: each method pairs an
 * HTTP verb and a relative path with a Call whose body the Retrofit instance's converter turns
 * into the named model. Nothing is sent until a Call is executed or enqueued, and a Call runs only
 * once, so repeating a request needs clone(). Relative paths resolve against the base URL of
 * whichever Retrofit instance created the service, which is how PromisePayManager can aim this
 * same interface at a separate host. RetrofitCallback and PromisePayCallback are Callback types
 * that turn these Calls' outcomes into a body or a message.
 */
package com.PelleVel.CustomerApp.retrofit;

import com.PelleVel.CustomerApp.models.AuctionStatusResponseModel;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.BidLadderResponseModel;
import com.PelleVel.CustomerApp.models.BidderRegistrationStatusResponse;
import com.PelleVel.CustomerApp.models.ContactusRequestModel;
import com.PelleVel.CustomerApp.models.ExpressInterestRequestModel;
import com.PelleVel.CustomerApp.models.Notifications.NotificationReadUpdateModel;
import com.PelleVel.CustomerApp.models.Notifications.NotificationResponseModel;
import com.PelleVel.CustomerApp.models.PasswordModel;
import com.PelleVel.CustomerApp.models.ProfileDetailsResponseModel;
import com.PelleVel.CustomerApp.models.ReadUpdate;
import com.PelleVel.CustomerApp.models.ReportIssueRequestModel;
import com.PelleVel.CustomerApp.models.SavedBidderResponseModel;
import com.PelleVel.CustomerApp.models.SavedBidderUpdateRequest;
import com.PelleVel.CustomerApp.models.SendFcmidRequestModel;
import com.PelleVel.CustomerApp.models.StreamingsessioninfoResponseModel;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.VersionCheckResponseModel;
import com.PelleVel.CustomerApp.models.banner_ads.GetBannerAdResponseModal;
import com.PelleVel.CustomerApp.models.banner_ads.GetUserDetailsAdsResponse;
import com.PelleVel.CustomerApp.models.banner_ads.UserDetailsAdsResponseData;
import com.PelleVel.CustomerApp.models.bidder_cobidder.CoBidderGetResponseModel;
import com.PelleVel.CustomerApp.models.bidder_confirm.AcceptBidderRequestModel;
import com.PelleVel.CustomerApp.models.bidder_confirm.AskForUserSavedInfoRequestModel;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsGetResponse;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsRequest;
import com.PelleVel.CustomerApp.models.bidder_confirm_details.BidderConfirmDetailsResponse;
import com.PelleVel.CustomerApp.models.bidder_credit_card.BidderCreditTokenResponseModel;
import com.PelleVel.CustomerApp.models.bidder_credit_card.UpdateCreditTokenRequest;
import com.PelleVel.CustomerApp.models.bidder_credit_card.UpdateCreditTokenRespons;
import com.PelleVel.CustomerApp.models.bidder_reg_status.BidderRegStatusResponse;
import com.PelleVel.CustomerApp.models.bidder_residential_address.BidderResAddGetResponse;
import com.PelleVel.CustomerApp.models.bidder_residential_address.BidderResAdsdressRequest;
import com.PelleVel.CustomerApp.models.bidder_residential_address.BidderResAdsdressResponse;
import com.PelleVel.CustomerApp.models.bidder_upload_id.SaveAndExitUploadIdRequestModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.SaveForFutureRequestModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.SaveForFutureResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIDRequestData;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdGetResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_id.UploadIdResponseModel;
import com.PelleVel.CustomerApp.models.bidder_upload_photo.UploadPhotoRequest;
import com.PelleVel.CustomerApp.models.bidder_upload_photo.UploadPhotoResponse;
import com.PelleVel.CustomerApp.models.co_bidder.CoBidderRequestModel;
import com.PelleVel.CustomerApp.models.conveyancer.ConveyancerAPIRequest;
import com.PelleVel.CustomerApp.models.conveyancer.GetConveyancerDataResponse;
import com.PelleVel.CustomerApp.models.customer_preference.CustomerPreferenceRequestModel;
import com.PelleVel.CustomerApp.models.customer_preference.CustomerPreferenceResponseModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.logout.LogoutRequestModel;
import com.PelleVel.CustomerApp.models.past_auction_results.PastAuctionResultsResponseModel;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionDocuSignResponse;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionResponse;
import com.PelleVel.CustomerApp.models.promise_pay.PostCardDetails;
import com.PelleVel.CustomerApp.models.promise_pay.PostCardDetailsResponse;
import com.PelleVel.CustomerApp.models.property.FavoriteListResponseModel;
import com.PelleVel.CustomerApp.models.property.PropertyListResponseModel;
import com.PelleVel.CustomerApp.models.property_details.PropertDetailsResponse;
import com.PelleVel.CustomerApp.models.property_search.PropertySearchResponseModel;
import com.PelleVel.CustomerApp.models.request.UserPreferenceRequestModel;
import com.PelleVel.CustomerApp.models.response.UserPreferenceResponseModel;
import com.PelleVel.CustomerApp.models.signin.SignInRequestModel;
import com.PelleVel.CustomerApp.models.signin.SignInResponseModel;
import com.PelleVel.CustomerApp.models.signup.SignUpRequestModel;
import com.PelleVel.CustomerApp.models.signup.SignUpResponseModel;
import com.PelleVel.CustomerApp.models.survey.SurveResponseModel;
import com.PelleVel.CustomerApp.models.verify_email.VerifyEmailResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {

    @GET("property_search_data/")
    Call<PropertySearchResponseModel> propertSearch();

    /**
     * Lookups follow a field__gte, __lte and __in naming in the query. Retrofit leaves out any
     * String filter passed as null, while page, page_size and include_surrounding_suburbs are
     * primitives and always appear. search is marked encoded=true, so Retrofit won't escape it and
     * the caller must percent-encode it first; a value with a space has to arrive with %20 in its
     * place. property_type__id__in is a single String, so several ids must be joined by the
     * caller.
     */
    @GET("properties/")
    Call<PropertyListResponseModel> getSearchResults(@Query("page") int page,@Query("page_size") int page_size,@Query("bed_rooms__gte") String bed_rooms__gte, @Query("bath_rooms__gte") String bath_rooms__gte, @Query("listing_price__lte") String listing_price__lte, @Query("listing_price__gte") String listing_price__gte,@Query("property_type__id__in") String proprty_type_filter, @Query("parking__gte") String parking__gt,@Query("land_size__gte") String land_size__gte,@Query(value = "search", encoded = true) String search,@Query("include_surrounding_suburbs") boolean include_surrounding_suburbs,@Query("ordering") String ordering);
    /**
     * Same endpoint as getSearchResults, but only the minimum price, listing_price__gte, is sent;
     * there is no listing_price__lte parameter on this method.
     */
    @GET("properties/")
    Call<PropertyListResponseModel> getSearchResultsWithoutMaxPrice(@Query("page") int page,@Query("page_size") int page_size,@Query("bed_rooms__gte") String bed_rooms__gte, @Query("bath_rooms__gte") String bath_rooms__gte, @Query("listing_price__gte") String listing_price__gte, @Query("property_type__id__in") String proprty_type_filter, @Query("parking__gte") String parking__gt,@Query("land_size__gte") String land_size__gte,@Query(value = "search", encoded = true) String search,@Query("include_surrounding_suburbs") boolean include_surrounding_suburbs,@Query("ordering") String ordering);


    /**
     * Takes a complete URL instead of a templated path and adds no query parameters, so paging and
     * every filter must already be written into it; Retrofit resolves it against the base URL, so
     * an absolute URL also replaces the host.
     */
    @GET
    Call<PropertyListResponseModel> getSearchResultsForNextPages(@Url String url);

    @POST("signup/")
    Call<SignUpResponseModel> signUp(@Body SignUpRequestModel signUpRequestModel);

    /**
     * Posts the same body to the same signup/ path as signUp, but the reply is parsed as
     * SignInResponseModel; the two differ only in which model the converter fills.
     */
    @POST("signup/")
    Call<SignInResponseModel> signUpForSecondaryBuyer(@Body SignUpRequestModel signUpRequestModel);


    /**
     * All four values always reach the query: app_type is an int and can't be omitted, and a
     * String here is dropped only if it is null.
     */
    @GET("version_support/")
    Call<VersionCheckResponseModel> getVersion(
            @Query("api_version") String api_version,
            @Query("app_version") String app_version,
            @Query("os") String os,
            @Query("app_type") int app_type);


    @POST("login/")
    Call<SignInResponseModel> SignIn(@Body SignInRequestModel signInRequestModel);

    @POST("logout/")
    Call<BaseResponseModel> logout(@Body LogoutRequestModel logoutRequestModel);

    @GET("bidders/approved/")
    Call<PropertyListResponseModel> getApprovedForBiddingList(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Shares the bidder/{value} template with both getBidderDetails overloads, and no trailing
     * slash is appended, so id 42 requests bidder/42; the three methods differ in argument type
     * and response model only.
     */
    @GET("bidder/{auction_id}")
    Call<BidderRegistrationStatusResponse> getBidderRegistrationStatus(@Path("auction_id") String auctionId);

    /**
     * Sent as a GET with no body; the auction id in the path is the only input.
     */
    @GET("bidder/{auction_id}/withdraw/")
    Call<BaseResponseModel> withdrawApplication(@Path("auction_id") String auctionId);

    @GET("past_auction_results/")
    Call<PastAuctionResultsResponseModel> getPastAuctionResults(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Java picks this overload for a String and the int version below for an int, yet both expand
     * the same bidder/{...} template, so a status word and an auction id land on the same path
     * shape.
     */
    @GET("bidder/{status}")
    Call<BidderConfirmDetailsGetResponse> getBidderDetails(@Path("status") String status);

    /**
     * Unfiltered listing of the same properties/ endpoint the search methods use; only paging and
     * ordering are sent, and a null ordering is left out.
     */
    @GET("properties/")
    Call<PropertyListResponseModel> propertList(@Query("page") int page,@Query("page_size") int page_size,@Query("ordering") String ordering);


    /**
     * Four methods share this endpoint and differ only in which queries they add. read is a
     * primitive boolean, so the read-filtered variants always send read=true or read=false and
     * cannot ask for both; leaving read out means calling notificationList or
     * searchNotificationList instead.
     */
    @GET("user/notifications/")
    Call<NotificationResponseModel> notificationList(@Query("page") int page,@Query("page_size") int page_size);

    @GET("user/notifications/")
    Call<NotificationResponseModel> searchNotificationList(@Query("page") int page,@Query("page_size") int page_size,@Query("search") String search);

    @GET("user/notifications/")
    Call<NotificationResponseModel> readOrUnreadNotificationList(@Query("page") int page,@Query("page_size") int page_size,@Query(value = "read", encoded = false) boolean read);

    @GET("user/notifications/")
    Call<NotificationResponseModel> searchReadOrUnread(@Query("page") int page,@Query("page_size") int page_size,@Query("search") String search,@Query(value = "read", encoded = false) boolean read);


    @GET("customer_preference_choices/")
    Call<CustomerPrefernceChoiceResponseModel> customerPreferenceChoice();

    @POST("customer_preference/")
    Call<CustomerPreferenceResponseModel> customerPreference(@Body CustomerPreferenceRequestModel customerPreferenceRequestModel);

    @GET("properties/{id}/request_callback/")
    Call<BaseResponseModel> requestCallback(@Path("id") int id);

    @GET("properties/{id}")
    Call<PropertDetailsResponse> getPropertyDetails(@Path("id") int id);

    /**
     * Both hashes are path values, which Retrofit percent-encodes, so a '/' inside one is sent as
     * %2F instead of adding a segment; the new password travels in the PATCH body.
     */
    @PATCH("user/password/forgot/reset/{hash_value}/{time_hash}")
    Call<BaseResponseModel> resetUserPassword(@Path("hash_value") String hash_value,@Path("time_hash") String time_hash,@Body PasswordModel passwordModel);

    @PATCH("user/password/")
    Call<BaseResponseModel> updateUserPassword(@Body PasswordModel passwordModel);

    @GET("user/")
    Call<ProfileDetailsResponseModel> getUserDetails();


    /**
     * The username rides in the query string of a GET, so it appears in the request URL rather
     * than in a body.
     */
    @GET("user/password/forgot/")
    Call<BaseResponseModel> sendResetmail(@Query("username") String username);

    /**
     * auction_id is a boxed Integer; Retrofit fails the request before sending it if a path value
     * is null, so a real id is required. The same holds for every Integer path parameter below.
     */
    @GET("bidder/{auction_id}/credit_card/")
    Call<BidderCreditTokenResponseModel> getBidderCreditCardToken(@Path("auction_id") Integer auction_id);

    @GET("bidder/{auction_id}/co_bidder/")
    Call<CoBidderGetResponseModel> getCoBidder(@Path("auction_id") int auction_id);

    @GET("bidder/")
    Call<BidderRegStatusResponse> getApplicationStatus();

    /**
     * Overload taking a full or relative URL in place of bidder/; it adds no queries of its own,
     * so any filters must already be in the string.
     */
    @GET
    Call<BidderRegStatusResponse> getApplicationStatus(@Url String url);

    @GET("bidder/{auction_id}")
    Call<BidderConfirmDetailsGetResponse> getBidderDetails(@Path("auction_id") int auction_id);

    /**
     * Both filters are Strings: null drops that parameter, while an empty string is still sent, as
     * status= with no value.
     */
    @GET("bidder/")
    Call<BidderRegStatusResponse> getBidderRegStatus(@Query("status")String status, @Query("auction_id")String auction_id);

    @GET("bidder/{auction_id}/address/")
    Call<BidderResAddGetResponse> getBidderResAddDetails(@Path("auction_id") int auction_id);

    @GET("bidder/{auction_id}/ids/")
    Call<UploadIdGetResponseModel> getUploadedIds(@Path("auction_id") int auction_id);


    @GET("user/saved_bidder/")
    Call<SavedBidderResponseModel> getSavedBidder();


    @GET("properties/{property_id}/auction_status/")
    Call<AuctionStatusResponseModel> getAuctionStatus(@Path("property_id") int propertyId);


    /**
     * POST on the bidder/{auction_id} path the GETs above read; the verb alone separates saving
     * details from fetching them.
     */
    @POST("bidder/{auction_id}")
    Call<BidderConfirmDetailsResponse> confirmBidderDetails(@Path("auction_id") int auction_id,@Body BidderConfirmDetailsRequest bidderConfirmDetailsRequest);

    @POST("bidder/{auction_id}/use_saved_info/")
    Call<BaseResponseModel> getUseSavedInfo(@Path("auction_id") int auction_id,@Body AskForUserSavedInfoRequestModel askForUserSavedInfoRequestModel);


    @PATCH("user/saved_bidder/")
    Call<BaseResponseModel> updateSavedBidder(@Body SavedBidderUpdateRequest savedBidderUpdateRequest);


    @POST("bidder/{auction_id}/co_bidder/")
    Call<BaseResponseModel> addCoBidder(@Path("auction_id") int auction_id,@Body CoBidderRequestModel coBidderRequest);

    @POST("bidder/{auction_id}/id_card/")
    Call<UploadIdResponseModel> uploadIdCards(@Path("auction_id") int auction_id,@Body UploadIDRequestData uploadIDRequestData);
    
    @POST("bidder/{auction_id}/photo/")
    Call<UploadPhotoResponse> uploadPhotoholdingId(@Path("auction_id") int auction_id,@Body UploadPhotoRequest uploadPhotoRequestData);


    @POST("bidder/{auction_id}/address/")
    Call<BidderResAdsdressResponse> saveBidderAddress(@Path("auction_id") int auction_id,@Body BidderResAdsdressRequest bidderResAddressRequest);


    @POST("bidder/{auction_id}/accept_info/")
    Call<BaseResponseModel> updateCoBidder(@Path("auction_id") int auction_id,@Body AcceptBidderRequestModel acceptBidderRequestModel);


    @POST("auction/{auction_id}/express_interest/")
    Call<BaseResponseModel> expressInterest(@Path("auction_id") Integer auction_id,@Body ExpressInterestRequestModel expressInterestRequest);

    @DELETE("user/saved_bidder/id_cards/")
    Call<BaseResponseModel> deleteSavedBidderIdCard();

    @DELETE("user/saved_bidder/photo/")
    Call<BaseResponseModel> deletePhotoId();


    /**
     * The only saved_bidder delete that takes an id; the id-card and photo deletes above clear
     * their resource without one.
     */
    @DELETE("user/saved_bidder/credit_cards/{credit_card_id}")
    Call<BaseResponseModel> deleteCreditCard(@Path("credit_card_id") int credit_card_id);

    /**
     * The plural id_cards/ path deletes by auction alone, while deleteIdCard below uses the
     * singular id_card/ plus a card id, the same singular path uploadIdCards posts to.
     */
    @DELETE("bidder/{auction_id}/id_cards/")
    Call<BaseResponseModel> deleteIdCards(@Path("auction_id") int auction_id);

    @DELETE("bidder/{auction_id}/id_card/{id}")
    Call<BaseResponseModel> deleteIdCard(@Path("auction_id") int auction_id,@Path("id") int id_id);


    /**
     * Targets the ids/ sub-path and parses a SaveForFutureResponseModel, whereas sendSaveForFuture
     * posts the same request model to bidder/{id}/save_for_future/ and expects only a
     * BaseResponseModel.
     */
    @POST("bidder/{auction_id}/ids/save_for_future/")
    Call<SaveForFutureResponseModel> saveIdsForFuture(@Path("auction_id") int auctionId, @Body SaveForFutureRequestModel saveForFutureRequest);

    @PATCH("bidder/{auction_id}/ids/status/")
    Call<BaseResponseModel> idSaveAndExit(@Path("auction_id") int auctionId, @Body SaveAndExitUploadIdRequestModel saveAndExitUploadIdRequest);

    @POST("bidder/{auction_id}/save_for_future/")
    Call<BaseResponseModel> sendSaveForFuture(@Path("auction_id") int auctionId, @Body SaveForFutureRequestModel saveForFutureRequest);


    @PATCH("user/")
    Call<BaseResponseModel> updateCurrentUser(@Body User user);

    @GET("user/verify/{user_id_hash}/{email_hash}")
    Call<VerifyEmailResponseModel> verifyEmail(@Path("user_id_hash") String user_id_hash,@Path("email_hash") String email_hash);

    /**
     * Posts to the credit_card/ path that getBidderCreditCardToken reads, so only the verb
     * distinguishes submitting from fetching.
     */
    @POST("bidder/{auction_id}/credit_card/")
    Call<UpdateCreditTokenRespons> doPayment(@Path("auction_id") Integer auction_id, @Body UpdateCreditTokenRequest updateCreditTokenRequest);

    @GET("winner/{signer_id}/signed_status/")
    Call<PostAuctionResponse> getPostAuctionDocuments(@Path("signer_id") Integer id);

    /**
     * document_id is a String path value and is percent-encoded; signer_id is shared with
     * getPostAuctionDocuments.
     */
    @GET("winner_signing/{signer_id}/documents/{document_id}")
    Call<PostAuctionDocuSignResponse> getDocusignURL(@Path("signer_id") Integer signer_id,@Path("document_id") String document_id);


    @PATCH("user/push_devices/")
    Call<BaseResponseModel> sendFcmToken(@Body SendFcmidRequestModel sendFcmidRequest);

    @PATCH("user/notifications/{notification_id}")
    Call<NotificationReadUpdateModel> updateReadStatus(@Path("notification_id") int notification_id,@Body ReadUpdate readUpdate);

    @POST("auction/{auction_id}/report_issue/")
    Call<BaseResponseModel> reportIssue(@Path("auction_id") Integer auction_id,@Body ReportIssueRequestModel reportIssueRequest);


    @GET("advertisement/popup/")
    Call<GetBannerAdResponseModal> getAdvertisementData(@Query("source") String source);

    @POST("advertisement/submit_interest/")
    Call<BaseResponseModel> submitUserDetailsForBannerAd(@Body UserDetailsAdsResponseData userDetailsAdsResponseData);

    /**
     * ad_id is a primitive int, so it is always sent, 0 included.
     */
    @GET("advertisement/get_user_data/")
    Call<GetUserDetailsAdsResponse> getUserDetailsForBannerAd(@Query("ad_id") int ad_id);


    /**
     * Add and remove share this path; POST adds, DELETE removes, and neither sends a body.
     */
    @POST("favourite_properties/{property_id}")
    Call<BaseResponseModel> addFavoriteProperty(@Path("property_id") int property_id);

    @DELETE("favourite_properties/{property_id}")
    Call<BaseResponseModel> removeFavoriteProperty(@Path("property_id") int property_id);


    @GET("favourite_properties/")
    Call<FavoriteListResponseModel> favoriteList(@Query("page") int page,@Query("page_size") int page_size);



    /**
     * Posts to the same customer_preference/ path as customerPreference but with other request and
     * response models; the server sees only the JSON each model serialises to.
     */
    @POST("customer_preference/")
    Call<UserPreferenceResponseModel> UserPreference(@Body UserPreferenceRequestModel userPreferenceRequestModel);

    /**
     * Unlike most paths here, user_survey has no trailing slash, and Retrofit sends it exactly as
     * written.
     */
    @GET("user_survey")
    Call<SurveResponseModel> JoinwithUsSurveyGet(@Query("survey_type") String type);

    @POST("contact_us/")
    Call<BaseResponseModel> contactUs(@Body ContactusRequestModel contactusRequestModel);

    @POST("winner/{winner_id}/conveyancer_details/")
    Call<BaseResponseModel> postConveyancerDetailsForWinner(@Path("winner_id") int win_id, @Body ConveyancerAPIRequest conveyancerAPIRequest);

    @GET("winner/{winner_id}/conveyancer_details/")
    Call<GetConveyancerDataResponse> getConveyancerDetailsForWinner(@Path("winner_id") int winner_id);

    @GET("auction/{Id}/streaming_info/")
    Call<StreamingsessioninfoResponseModel> getStreamingSessionInfo(@Path("Id") Integer auctionId);

    /**
     * The GET counterpart of deleteCustomerAccount below, with the same path and response model.
     */
    @GET("user/delete_account/")
    Call<BaseResponseModel> canDeleteCustomerProfile();

    @DELETE("user/delete_account/")
    Call<BaseResponseModel> deleteCustomerAccount();

    /**
     * No trailing slash; resolved against the building instance's base URL, and PromisePayCallback
     * casts successful bodies to this method's response type.
     */
    @POST("card_accounts")
    Call<PostCardDetailsResponse> postCreateCardAccount(@Body PostCardDetails postCardDetails);


    @GET("auction/{auction_id}/bid_data/")
    Call<BidLadderResponseModel> getBidladder(@Path("auction_id") Integer auction_id);
}
