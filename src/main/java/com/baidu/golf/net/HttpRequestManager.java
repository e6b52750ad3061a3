/*
 * Declares the server API as a Retrofit interface and builds a client for it. Each method is a
 * form-encoded POST to a path whose query names a type and an event; it sends one field named
 * param and decodes the reply into a response class. getGolfService takes the base URL from the
 * ServiceType enum through HttpRequestData.getUrl and passes it with the interface to
 * RetrofitUtils.createApi. Methods returning an RxJava Observable send when subscribed, while
 * those returning Call are run by the caller.
 */
package com.baidu.golf.net;

import com.baidu.golf.bean.BannerSearchResponse;
import com.baidu.golf.bean.CenterMyCouponsResponse;
import com.baidu.golf.bean.CenterMyOrdersResponse;
import com.baidu.golf.bean.HomePageResponse;
import com.baidu.golf.bean.NewsResponse;
import com.baidu.golf.bundle.footprint.bean.BeforeAddResponse;
import com.baidu.golf.bundle.footprint.bean.MapGlobalResponse;
import com.baidu.golf.bundle.footprint.bean.MapProvinceResponse;
import com.baidu.golf.bundle.footprint.bean.NearbyClubResponse;
import com.baidu.golf.bundle.footprint.bean.SaveFootprintResponse;
import com.baidu.golf.bundle.footprint.bean.SearchFootprintResponse;
import com.baidu.golf.bundle.score.bean.AddCardResponse;
import com.baidu.golf.bundle.score.bean.AllCardsResponse;
import com.baidu.golf.bundle.score.bean.CardDetailResponse;
import com.baidu.golf.bundle.score.bean.CardsResponse;
import com.baidu.golf.bundle.score.bean.ClubDetailResponse;
import com.baidu.golf.bundle.score.bean.ClubsResponse;
import com.baidu.golf.bundle.score.bean.DeleteCardResponse;
import com.baidu.golf.bundle.score.bean.MultiAddResponse;
import com.baidu.skeleton.util.RetrofitUtils;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public class HttpRequestManager {
    
	/**
	 * Each constant wraps the URLs for one server; GolfService is the only one.
	 */
	private enum ServiceType {
		/**
		 * The golf.server system property is read once, when the enum is first used, with a
		 * built-in host as the fallback; setting the property later does not change the URL of
		 * clients built afterwards.
		 */
		GolfService(new HttpRequestData(System.getProperty("golf.server", "http://golfspot.example"),"http://rd-proxy.example:8240","http://qa-proxy.example:8243"));
		
		private HttpRequestData mRequestData;
		
		private ServiceType(HttpRequestData requestData){
			mRequestData = requestData;
		}
		
		public final HttpRequestData value(){
			return mRequestData;
		}
	}
	
	/**
	 * The base URL is the first of the three given to HttpRequestData, so the other two are not
	 * used here.
	 */
	public static GolfService getGolfService() {
		return RetrofitUtils.createApi(ServiceType.GolfService.value().getUrl(), GolfService.class);
	}

	public interface GolfService {
		/**
		 * Home page data; like every method below, the argument is sent as the form field param,
		 * and the type and event go in the query string.
		 */
		@FormUrlEncoded
		@POST("/sherrie/golf?type=appindex")
		Observable<HomePageResponse> getHomePageData(@Field("param") String param);

		@FormUrlEncoded
		@POST("/sherrie/golf?type=news&event=search")
		Observable<NewsResponse> getNewsData(@Field("param") String param);
		
		@FormUrlEncoded
		@POST("/sherrie/golf?type=coupon&event=search")
		Observable<CenterMyCouponsResponse> getMyCouponsData(@Field("param") String param);

		@FormUrlEncoded
		@POST("/sherrie/golf?type=order&event=search")
		Observable<CenterMyOrdersResponse> getMyOrdersData(@Field("param") String param);
		
		@FormUrlEncoded
		@POST("sherrie/golf?type=banner&event=search")
		Observable<BannerSearchResponse> doBannerSearch(@Field("param") String param);
		
		/*
		 * 即兴点统计
		 */
		@FormUrlEncoded
		@POST("sherrie/golf?type=report&event=send")
	    Observable<HttpResponseData> sendReport(@Field("param") String param);

		/*
		 * 高尔夫记分接口
		 */
		@FormUrlEncoded
		@POST("sherrie/golf?type=scorecard&event=add")
		Observable<AddCardResponse> doAddCard(@Field("param") String param);
		
		/**
		 * Hits the same endpoint as doAddCard but returns a Call, so a caller can execute it
		 * synchronously instead of subscribing.
		 */
		@FormUrlEncoded
		@POST("sherrie/golf?type=scorecard&event=add")
		Call<AddCardResponse> doAddCardSync(@Field("param") String param);
	    
	    /**
	     * Adds several score cards in one request through the madd event; like its neighbours, it
	     * returns a Call rather than an Observable.
	     */
	    @FormUrlEncoded
	    @POST("sherrie/golf?type=scorecard&event=madd")
	    Call<MultiAddResponse> doMultiAddCard(@Field("param") String param);
	    
	    @FormUrlEncoded
	    @POST("sherrie/golf?type=scorecard&event=all")
	    Call<AllCardsResponse> getAllScoreCardsSync(@Field("param") String param);
	    
	    @FormUrlEncoded
	    @POST("sherrie/golf?type=scorecard&event=detail")
	    Observable<CardDetailResponse> getCardDetail(@Field("param") String param);

	    @FormUrlEncoded
		@POST("sherrie/golf?type=scorecard&event=delete")
		Observable<DeleteCardResponse> doDeleteCard(@Field("param") String param);

		@FormUrlEncoded
	    @POST("sherrie/golf?type=scorecard&event=search")
	    Observable<CardsResponse> getScoreCards(@Field("param") String param);
	    
	    /**
	     * The four club list queries below all decode into ClubsResponse and differ only in the
	     * event they name: frequent, sug, nearby and search.
	     */
	    @FormUrlEncoded
	    @POST("/sherrie/golf?type=club&event=frequent")
	    Observable<ClubsResponse> getFrequentClubs(@Field("param") String param);
	    
	    @FormUrlEncoded
	    @POST("/sherrie/golf?type=club&event=sug")
	    Observable<ClubsResponse> getClubSugs(@Field("param") String param);

	    @FormUrlEncoded
	    @POST("/sherrie/golf?type=club&event=nearby")
	    Observable<ClubsResponse> getNearbyClubs(@Field("param") String param);

	    @FormUrlEncoded
	    @POST("/sherrie/golf?type=club&event=search")
	    Observable<ClubsResponse> getSearchClubs(@Field("param") String param);

        @FormUrlEncoded
		@POST("sherrie/golf?type=club&event=detail")
		Observable<ClubDetailResponse> getClubDetail(@Field("param") String param);

        /**
         * 足迹
         */
        @FormUrlEncoded
        @POST("sherrie/golf?type=footprint&event=beforeAdd")
        Observable<BeforeAddResponse> beforeAddFootprints(@Field("param") String param);

        @FormUrlEncoded
        @POST("sherrie/golf?type=footprint&event=mapGlobal")
        Observable<MapGlobalResponse> mapGlobalFootprints(@Field("param") String param);

        @FormUrlEncoded
        @POST("sherrie/golf?type=footprint&event=nearbyClubWithoutFootprint")
        Observable<NearbyClubResponse> nearbyClubWithoutFootprint(@Field("param") String param);

        @FormUrlEncoded
        @POST("sherrie/golf?type=footprint&event=mapProvince")
        Observable<MapProvinceResponse> mapProvinceFootprints(@Field("param") String param);

        @FormUrlEncoded
        @POST("sherrie/golf?type=footprint&event=search")
        Observable<SearchFootprintResponse> searchFootprints(@Field("param") String param);

		/**
		 * Decodes only the base HttpResponseData fields code, msg and request_id, which
		 * HttpResponseData.isSuccessResonse can test.
		 */
		@FormUrlEncoded
		@POST("sherrie/golf?type=footprint&event=delete")
		Observable<HttpResponseData> doDeleteFootprint(@Field("param") String param);

		/**
		 * Saving decodes into its own SaveFootprintResponse rather than the base type used by
		 * delete.
		 */
		@FormUrlEncoded
		@POST("sherrie/golf?type=footprint&event=save")
		Observable<SaveFootprintResponse> doSaveFootprint(@Field("param") String param);
	}
}
