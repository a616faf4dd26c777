/*
 * Sends the tour app's requests to its REST endpoints and to one external weather query service,
 * and hands every result back through callbacks. Each public static method turns its arguments
 * into a JSON body, form fields or a URL, and most of them pass that to one of the private
 * sendHttpMessage variants. Those variants POST the request and give the listener the response
 * body as a String together with a success flag. A few methods issue GETs directly, and the two
 * binary downloads deliver raw bytes instead of text. Every static method goes through one lazily
 * created TourHttpClient, so the 10-second timeout and cancellation by Context cover all requests
 * alike.
 */
package com.telvavio.android.net.http;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import com.telvavio.util.Const;

public class TourHttpClient {
	/**
	 * Root of every endpoint constant below except the weather one. Each constant is this value
	 * with a path appended once at class load, so changing it moves all of them.
	 */
	static final String BASE_URL_STRING = Const.server("http://203.0.113.7");
	static final String HttpCodeCell = BASE_URL_STRING
			+ "/api/users/send_sms_captcha.json";
	static final String GET_SEARCHWORLD_INFO = BASE_URL_STRING
			+ "/api/locations/api_show.json";
	static final String GET_CURRENT_CITY = BASE_URL_STRING
			+ "/api/locations/find_by_point.json";
	/**
	 * GET_POIS_LIST and GET_PRODUCT_LIST_INFO share the same path. getPoisList, which sends form
	 * fields, and getProductListInfo, which sends JSON, therefore reach one endpoint.
	 */
	static final String GET_POIS_LIST = BASE_URL_STRING
			+ "/api/pois/location_search.json";
	static final String GET_COLLECTION_LIST = BASE_URL_STRING
			+ "/api/favorites/list.json";
	static final String MAP_SEARCH = BASE_URL_STRING
			+ "/api/pois/map_center_search.json";
	static final String GET_PRODUCT_LIST_INFO = BASE_URL_STRING
			+ "/api/pois/location_search.json";
	static final String ADD_COLLECT_PRODUCT_INFO = BASE_URL_STRING
			+ "/api/favorites/add.json";
	static final String CANCEL_COLLECT_PRODUCT_INFO = BASE_URL_STRING
			+ "/api/favorites/remove.json";
	static final String GET_USER_LOGIN_INFO = BASE_URL_STRING
			+ "/api/users/login.json";
	static final String GET_USER_WXLOGIN_INFO = BASE_URL_STRING
			+ "/api/users/weixin_login.json";
	static final String GET_WEATHER_LOCATION_INFO = BASE_URL_STRING
			+ "/api/weather_infos/detail.json";
	/**
	 * Built independently of BASE_URL_STRING. getWeatherData queries this public YQL endpoint with
	 * GET parameters rather than a JSON POST.
	 */
	static final String GET_WEATHER_DATA = Const.server("https://query.yahooapis.com/v1/public/yql");
	static final String HttpSearch = BASE_URL_STRING
			+ "/api/pois/poi_search.json";
	static final String GET_APPVERSION_INFO = BASE_URL_STRING
			+ "/api/updates/latest.json";
	static final String GET_ANONYMOUS_USER_INFO = BASE_URL_STRING
			+ "/api/users/anonymous_sign_up.json";
	static final String GET_LAUNCH_IMAGE = BASE_URL_STRING
			+ "/api/start_screen_pics/the_latest.json";
	/**
	 * Notification endpoints used by the getMailMessage* and deleteMailMessage methods. All of
	 * them take a JSON body that carries private_token at the top level.
	 */
	static final String GET_NEW_MAIL_MESSAGE_NUM=BASE_URL_STRING+"/api/notifications/new_count.json";
	static final String GET_NEW_MAIL_MESSAGE_LIST=BASE_URL_STRING+"/api/notifications/list.json";
	static final String GET_NEW_MAIL_MESSAGE_DETAIL=BASE_URL_STRING+"/api/notifications/detail.json";
	static final String GET_ACTIVITY_LIST=BASE_URL_STRING+"/api/activities/list.json";
	static final String DELETE_MAIL_MESSAGE=BASE_URL_STRING+"/api/notifications/remove.json";
	/**
	 * Each TourHttpClient has its own AsyncHttpClient, but the static methods only ever reach the
	 * instance held in client.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
		// 每个请求用自己的上下文：共用一个上下文时，并发的请求会读到别的请求已释放的连接（Adapter is detached）
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// BasicHttpContext with a parent looks attributes up in the parent when it lacks them
			// itself. Each request therefore still sees the client's shared attributes, while
			// attributes written during that request stay in its own child context.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	/**
	 * Holds the single instance shared by all static request methods. It is set on the first call
	 * to getHttpClient and never replaced.
	 */
	private static TourHttpClient client;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards. All
	 * configuration done in the constructor happens exactly once for the static API.
	 */
	private static TourHttpClient getHttpClient() {
		if (client == null) {
			client = new TourHttpClient();
		}
		return client;
	}

	/**
	 * The 10000 ms timeout is applied to the wrapped AsyncHttpClient. It therefore governs every
	 * request made through the static methods.
	 */
	public TourHttpClient() {
		asyncHttpClient.setTimeout(10000);
	}

	/**
	 * POSTs a prebuilt entity with Content-Type application/json and passes context along so that
	 * cancleRequest can later cancel it. On success the listener receives the whole body decoded
	 * into a String. On failure it receives the body or an empty string, always with false.
	 */
	private static void sendHttpMessage(Context context,String url,HttpEntity entery,
			final ClinetNetListener returnListener) {
		getHttpClient().asyncHttpClient.post(context, url, entery,
				"application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// new String(byte[]) decodes with the platform default charset. The
						// request body, by contrast, is explicitly encoded as UTF-8.
						returnListener.ReturnResult(new String(responseBody),
								true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure can arrive with no body, for example when no response was
						// received. Passing "" keeps the String argument non-null for listeners
						// that parse it.
						if (responseBody != null) {
							returnListener.ReturnResult(new String(
									responseBody), false);
						} else {
							returnListener.ReturnResult("", false);
						}
					}

				});
	}
	
	/**
	 * The same contract as the entity variant, but RequestParams are sent as a form-encoded POST
	 * body rather than JSON. The JSON-free methods such as getActivityList use this path.
	 */
	private static void sendHttpMessage(Context context,String url,RequestParams param,
			final ClinetNetListener returnListener) {
		getHttpClient().asyncHttpClient.post(context, url, param,
				 new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						returnListener.ReturnResult(new String(responseBody),
								true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							returnListener.ReturnResult(new String(
									responseBody), false);
						} else {
							returnListener.ReturnResult("", false);
						}
					}

				});
	}

	/**
	 * Identical to the JSON sendHttpMessage, except that view and object are passed back unchanged
	 * with the result. A list row or button that triggered the request can then be updated without
	 * the caller keeping its own reference.
	 */
	private static void sendHttpMessageByView(Context context,String url,HttpEntity entery,
			final ClinetNetImageCheckListener returnListener, final View view,
			final Object object) {
		getHttpClient().asyncHttpClient.post(context, url, entery,
				"application/json", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						returnListener.ReturnResult(new String(responseBody),
								true, view, object);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							returnListener.ReturnResult(new String(
									responseBody), false, view, object);
						} else {
							returnListener.ReturnResult("", false, view, object);
						}
					}

				});
	}

	/**
	 * Cancels only requests that were started with this same Context, and interrupts them if they
	 * are running. getLaunchImageDowload, getNetImageFile and getWeatherData pass no Context, so
	 * this call never cancels them.
	 */
	public static void cancleRequest(Context context) {
		getHttpClient().asyncHttpClient.cancelRequests(context, true);
	}

	/**
	 * Sends a flat body of the form {"private_token":token,"location_key":key}. A JSONException is
	 * only printed, and the request is still sent with whatever was added.
	 */
	public static void getMailMessageNewNum(Context context,String private_token,String location_key,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		HttpEntity entity=null;
		try {
			obj.put("private_token", private_token);
			obj.put("location_key",location_key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// UTF-8 is a charset every Java runtime must support. The UnsupportedEncodingException
			// branch therefore only satisfies the checked-exception rule.
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_NEW_MAIL_MESSAGE_NUM, entity, returnListener);
	}
	
	/**
	 * Filters go under a nested "notification" object, while the token stays at the top level. For
	 * example, readstate "0" and pagesize "20" produce
	 * {"private_token":t,"notification":{"location_key":k,"limit":"20","read":"0"}}. Note that
	 * limit is sent as a string. readstate must not be null, because equals is called on it.
	 */
	public static void getMailMessageList(Context context,String private_token,String locationkey,String pagesize,String readstate,JSONObject anchor,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		JSONObject json=new JSONObject();
		HttpEntity entity = null;
		try {
			obj.put("private_token", private_token);
			json.put("location_key",locationkey);
			json.put("limit", pagesize);
			// readstate "2" leaves the read filter out entirely, so the request does not filter on
			// read state.
			if(!readstate.equals("2")){
				json.put("read",readstate);
			}
			obj.put("notification",json);
			// The anchor object is attached only when one is given, so the first page is requested
			// without it.
			if(anchor!=null){
				obj.put("anchor",anchor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_NEW_MAIL_MESSAGE_LIST, entity, returnListener);
	}
	
	/**
	 * Sends {"private_token":t,"notification":{"id":id}}. deleteMailMessage builds exactly the
	 * same body and differs only in the URL.
	 */
	public static void getMailMessageDetail(Context context,String private_token,String id,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		JSONObject json=new JSONObject();
		HttpEntity entity = null;
		try {
			obj.put("private_token", private_token);
			json.put("id", id);
			obj.put("notification", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_NEW_MAIL_MESSAGE_DETAIL, entity, returnListener);
	}
	
	public static void deleteMailMessage(Context context,String private_token,String id,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		JSONObject json=new JSONObject();
		HttpEntity entity = null;
		try {
			obj.put("private_token", private_token);
			json.put("id", id);
			obj.put("notification", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, DELETE_MAIL_MESSAGE, entity, returnListener);
	}
	
	/**
	 * A plain GET with no parameters and no Context. The listener receives the JSON describing the
	 * latest launch image, not the image bytes.
	 */
	public static void getLaunchImageDowload(
			final ClinetNetListener returnListener) {
		getHttpClient().asyncHttpClient.get(GET_LAUNCH_IMAGE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						returnListener.ReturnResult(new String(responseBody),
								true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							returnListener.ReturnResult(new String(
									responseBody), false);
						} else {
							returnListener.ReturnResult("", false);
						}
					}

				});
	}

	public static void getNetImageFile(final String url,
			final ClinetNetDataListener returnListener) {
		// A fresh HandlerThread is started for every call. Passing its Looper to the handler makes
		// the callbacks, and so the listener, run on that thread rather than on the caller's
		// thread.
		final HandlerThread thread = new HandlerThread("imageHandleThread");
		thread.start();
		// BinaryHttpResponseHandler reports any response whose Content-Type is not one of these as
		// a failure. Images served with another type reach onFailure.
		String[] allowedTypes = new String[] { "image/png", "image/jpeg" };
		getHttpClient().asyncHttpClient.get(url, new BinaryHttpResponseHandler(
				allowedTypes, thread.getLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				// Quitting the looper lets the per-call thread end after this callback returns, so
				// a thread does not remain for each image. The listener still runs on that thread.
				thread.getLooper().quit();
				// The url is returned along with the bytes so that a listener shared by several
				// concurrent downloads can tell which image finished.
				returnListener.ReturnResult(url, binaryData, true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				thread.getLooper().quit();
				// binaryData may be null here, because failures without a response carry no body.
				returnListener.ReturnResult(url, binaryData, false);
			}
		});
	}

	/**
	 * Registers an anonymous user. The body is {"anonymous_user":{"info":...}}, where info joins
	 * device and locale fields with single spaces.
	 */
	public static void getAnonymousUserInfo(Context context, String IMEI,
			final ClinetNetListener returnListener) {
		String versionRelease = Build.VERSION.RELEASE;
		String versionDevice = Build.MODEL;
		String versionAppCode = "1.96";
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// With Android release "9", model "ABC", language "en" and country "US", info becomes "9
		// ABC 1.96 en US " followed by the IMEI argument.
		String info = versionRelease + " " + versionDevice + " "
				+ versionAppCode + " " + language + " "
				+ country + " " + IMEI;
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		HttpEntity httpEntery = null;
		try {
			json.put("info", info);
			obj.put("anonymous_user", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			httpEntery = new StringEntity(obj.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context,GET_ANONYMOUS_USER_INFO,httpEntery,
				returnListener);
	}

	public static void getWeatherData(String location_key,final ClinetNetListener returnListener){
		RequestParams param=new RequestParams();
		// location_key is placed verbatim between single quotes. The inner select resolves it to
		// the first matching place, and the outer select returns that place's forecast.
		String argStr="select * from weather.forecast where woeid in (select woeid from geo.places(1) where text='"+location_key+"')";		
		param.put("q", argStr);
        param.put("format", "json");
        // This GET encodes the query and format=json into the URL query string. It carries no
        // Context, so it cannot be cancelled per screen.
        getHttpClient().asyncHttpClient.get(GET_WEATHER_DATA, param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				returnListener.ReturnResult(new String(responseBody), true);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					returnListener.ReturnResult(new String(responseBody), false);
				} else {
					returnListener.ReturnResult("", false);
				}
			}
		});
	}
	
    /**
     * All four values are sent as form fields exactly as given. The server's answer is passed
     * through unparsed.
     */
    public static void getActivityList(Context context,String poi_id ,String locationkey,String begin,String end,final ClinetNetListener returnListener){
    	RequestParams param=new RequestParams();
    	param.put("location_key", locationkey);
    	param.put("poi_id",poi_id);
    	param.put("begin",begin);
    	param.put("end",end);
    	sendHttpMessage(context, GET_ACTIVITY_LIST, param, returnListener);
    }
    
    /**
     * The URL is built inline rather than from a constant, and the id is sent as a form field.
     */
    public static void getActivityDetail(Context context,String id,final ClinetNetListener returnListener){
    	RequestParams param=new RequestParams();
    	param.put("id",id);
    	sendHttpMessage(context, BASE_URL_STRING+"/api/activities/detail.json", param, returnListener);
    }
    
	/**
	 * The token goes at the top level and all activity fields are nested under "activity".
	 * started_at and ended_at are forwarded as the caller's strings without any date formatting.
	 */
	public static void createActivity(Context context,String private_token,String location_key,String poi_id,String name,
			String activity_type,String started_at,String ended_at,String contact,String description,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		JSONObject json=new JSONObject();
		HttpEntity entity = null;
		try {
			obj.put("private_token", private_token);
			json.put("location_key", location_key);
			json.put("poi_id", poi_id);
			json.put("name", name);
			json.put("activity_type", activity_type);
			json.put("started_at", started_at);
			json.put("ended_at", ended_at);
			json.put("contact", contact);
			json.put("description", description);
			obj.put("activity", json);
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, BASE_URL_STRING+"/api/activities/create.json", entity, returnListener);
	}
	
	/**
	 * Sends {"private_token":t,"comment":{"poi_id":...,"description":...}} to the comment creation
	 * path built inline.
	 */
	public static void createComment(Context context,String private_token,String poi_id,String description,final ClinetNetListener returnListener){
		JSONObject obj =new JSONObject();
		JSONObject json=new JSONObject();
		HttpEntity entity = null;
		try {
			obj.put("private_token", private_token);
			json.put("poi_id", poi_id);
			json.put("description", description);
			obj.put("comment", json);
			entity=new StringEntity(obj.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, BASE_URL_STRING+"/api/comments/create.json", entity, returnListener);
	}
    
	/**
	 * The location key is sent under the field name "key", and height and width go as integer form
	 * fields.
	 */
	public static void getSearchWorldInfo(Context context,String locationKey,int height,
			int width,final ClinetNetListener returnListener){
		RequestParams param=new RequestParams();
		param.put("key", locationKey);
		param.put("height", height);
		param.put("width",width );
		sendHttpMessage(context, GET_SEARCHWORLD_INFO, param, returnListener);
	}
	
	/**
	 * Both form fields are fixed, so every call sends the same request: type=android and
	 * key=reviews.
	 */
	public static void  getAppVersionInfo(Context context,final ClinetNetListener returnListener){
		RequestParams param=new RequestParams();
		param.put("type", "android");
		param.put("key","reviews");
		sendHttpMessage(context, GET_APPVERSION_INFO, param, returnListener);
	}

	/**
	 * Downloads the whole file into memory as one byte[]. All callbacks run on a dedicated
	 * HandlerThread, so the listeners are called off the caller's thread. Because a Context is
	 * passed, cancleRequest can stop this download.
	 */
	public static void getApkFileByNetWorkByAsynchronization(Context context, final String httpUrl,
			final ClinetApkDownloadListener returnListener,final FileDownloadProgressListener progressListener) {
		final HandlerThread thread = new HandlerThread("apkThread");
		thread.start();
		getHttpClient().asyncHttpClient.get(context,httpUrl,
				new AsyncHttpResponseHandler(thread.getLooper()) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						thread.getLooper().quit();
						if (responseBody != null) {
							returnListener.ReturnResult(responseBody, false, httpUrl);
						} else {
							// Unlike the text variants, a failure without a body yields null data,
							// not an empty array.
							returnListener.ReturnResult(null, false, httpUrl);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						thread.getLooper().quit();
						returnListener.ReturnResult(responseBody, true, httpUrl);
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// bytesWritten and totalSize are forwarded exactly as the library reports
						// them. The progress listener must therefore tolerate calls from the
						// background thread.
						progressListener.ProgressListener(bytesWritten, totalSize);
					}

					@Override
					public void onCancel() {
						// A cancelled request reaches neither onSuccess nor onFailure. Quitting
						// here is the only thing that ends the download thread in that case.
						thread.getLooper().quit();
					}
				});
	}
	
	/**
	 * The same download, but the handler is built without a Looper. Callbacks then go to the
	 * Looper of the thread that made this call, which is the UI thread when it is called from
	 * there. The network transfer itself still runs in the background, and no extra thread needs
	 * stopping.
	 */
	public static void getApkFileByNetWorkBySynchronization(Context context, final String httpUrl,
			final ClinetApkDownloadListener returnListener,final FileDownloadProgressListener progressListener){
		getHttpClient().asyncHttpClient.get(context,httpUrl,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							returnListener.ReturnResult(responseBody, false, httpUrl);
						} else {
							returnListener.ReturnResult(null, false, httpUrl);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						returnListener.ReturnResult(responseBody, true, httpUrl);
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						progressListener.ProgressListener(bytesWritten, totalSize);
					}
				});
	}
	
	/**
	 * Sends the credentials as {"user":{"zone":...,"phone":...,"password":...}}. It has no token,
	 * since this call is what obtains one.
	 */
	public static void getUserLoginInfo(Context context,String zone,String phone,String password,
			final ClinetNetListener returnListener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("zone", zone);
			jsonRel.put("phone", phone);
			jsonRel.put("password", password);
			paramsJson.put("user", jsonRel);
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendHttpMessage(context,GET_USER_LOGIN_INFO,httpEntery,
				returnListener);
	}
	
	/**
	 * All values are sent as form fields, with private_token and uuid always sent as empty
	 * strings.
	 */
	public static void getUserWXLoginInfo(Context context,String nickname,String sex,String province,String city,
			String country,String headimgurl,String openid,String unionid,String access_token,String refresh_token,final ClinetNetListener returnListener) {
		RequestParams params =new RequestParams();
		params.put("private_token", "");
		params.put("uuid", "");
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("province", province);
		params.put("city", city);
		params.put("country", country);
		params.put("headimgurl", headimgurl);
		params.put("openid", openid);
		params.put("unionid", unionid);
		params.put("access_token", access_token);
		params.put("refresh_token", refresh_token);
		sendHttpMessage(context,GET_USER_WXLOGIN_INFO,params,
				returnListener);
	}
	
	/**
	 * A token equal to "" is left out of the body. A null token is not skipped by the check, but
	 * org.json's put with a null value removes the key, so null is left out as well.
	 */
	public static void getProductListInfo(Context context,String category,
			String token, String location,String begin,
			String end,double lat,double lng,final ClinetNetListener returnListener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			if (!"".equals(token)) {
				paramsJson.put("private_token", token);
			}
			paramsJson.put("location", location);
			paramsJson.put("begin", begin+"");
			paramsJson.put("end", end);
			paramsJson.put("category", category);
			// Only when both coordinates are exactly 0 are empty strings sent in place of a
			// position. For example, lat 0 and lng 12.5 still sends both numbers.
			if(lat!=0||lng!=0){
				jsonRel.put("lat", lat);
				jsonRel.put("lon", lng);
			}else{
				jsonRel.put("lat","");
				jsonRel.put("lon", "");
			}
			paramsJson.put("current_location", jsonRel);
			Log.i("center---asxawawx", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_PRODUCT_LIST_INFO, httpEntery,
				returnListener);
	}
	
	/**
	 * The body is {"private_token":t,"favorite":{"rel_id":id}}, which addCollectProduct builds
	 * identically. The two differ only in the URL, and both return through the view-aware path.
	 */
	public static void cancelCollectProduct(Context context,String token, String rel_id,
			final ClinetNetImageCheckListener returnListener, final View view,
			final Object object) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("rel_id", rel_id);
			paramsJson.put("private_token", token);
			paramsJson.put("favorite", jsonRel);
			Log.i("center---asxawawx", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendHttpMessageByView(context,CANCEL_COLLECT_PRODUCT_INFO,httpEntery,
				returnListener, view, object);
	}
	
	public static void addCollectProduct(Context context,String token, String rel_id,
			final ClinetNetImageCheckListener returnListener, final View view,
			final Object object) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			jsonRel.put("rel_id", rel_id);
			paramsJson.put("private_token", token);
			paramsJson.put("favorite", jsonRel);
			Log.i("center---asxawawx", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendHttpMessageByView(context,ADD_COLLECT_PRODUCT_INFO,httpEntery,
				returnListener,view,object);
	}

	/**
	 * These are form fields, and begin and end are sent as integers. The token is added only when
	 * it is non-null and non-empty.
	 */
	public static void getPoisList(Context context,String categroy,
			int begin,int end,String location,String private_token,
			final ClinetNetListener returnListener){
		RequestParams param = new RequestParams();
		param.put("category",categroy);
	
		param.put("location",location);
		param.put("begin", begin);
		param.put("end", end);
		if (private_token != null && !"".equals(private_token)) {
			param.put("private_token", private_token);
		}
		sendHttpMessage(context, GET_POIS_LIST, param,
				returnListener);
	}
	
	/**
	 * The coordinate is read from location, which must not be null. It is sent as
	 * {"coordinate":{"lon":...,"lat":...}}.
	 */
	public static void getCurrentCity(Context context,Location location, final ClinetNetListener listener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonLatLon = new JSONObject();
		try {
			jsonLatLon.put("lon", location.getLongitude());
			jsonLatLon.put("lat", location.getLatitude());
			paramsJson.put("coordinate", jsonLatLon);
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_CURRENT_CITY, httpEntery, listener);
	}

	/**
	 * The float coordinates are widened to double when put into JSON, so 31.2f is sent as
	 * 31.200000762939453. The center is sent with a fixed delta of 0.02 on both axes, and the same
	 * point is repeated as current_location.
	 */
	public static void getMarkersOfCenter(Context context,float lat,
			float lng,String private_token,int type,final ClinetNetListener listener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonLatLon = new JSONObject();
		JSONObject jsonDelta = new JSONObject();
		JSONObject jsonlocation = new JSONObject();
		try {
			jsonLatLon.put("lon", lng);
			jsonLatLon.put("lat", lat);
			jsonDelta.put("lon", 0.02);
			jsonDelta.put("lat", 0.02);

			// type 0, 1 and 2 map to "eat", "stay" and "play". Any other value sends an empty
			// category.
			if(type==0){
				paramsJson.put("category","eat");
			}else if(type==1){
				paramsJson.put("category","stay");
			}else if(type==2){
				paramsJson.put("category","play");
			}else{
				paramsJson.put("category","");
			}
			if (private_token != null && !"".equals(private_token)) {
				paramsJson.put("private_token", private_token);
			}
			// Only the exact point 0,0 is replaced with empty strings in current_location. center
			// still carries the zeros.
			if (lat == 0 && lng == 0) {
				jsonlocation.put("lat","");
				jsonlocation.put("lon", "");
			} else {
				jsonlocation.put("lat", lat);
				jsonlocation.put("lon", lng);
			}
			paramsJson.put("current_location", jsonlocation);
			paramsJson.put("center", jsonLatLon);
			paramsJson.put("delta", jsonDelta);

			Log.i("center---asxawawx", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, MAP_SEARCH, httpEntery, listener);
	}

	/**
	 * Builds the same center, delta and current_location body as getMarkersOfCenter. Here the
	 * category comes straight from the caller, and begin and end are added for paging.
	 */
	public static void getMarkersOfCenterPoisList(Context context,
			float lat, float lng, String token, String categroy,
			double lat1, double lon1, String begin, String end,
			final ClinetNetListener listener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonLatLon = new JSONObject();
		JSONObject jsonDelta = new JSONObject();
		JSONObject jsonlocation = new JSONObject();
		try {
			jsonLatLon.put("lon", lng);
			jsonLatLon.put("lat", lat);
			jsonDelta.put("lon", 0.02);
			jsonDelta.put("lat", 0.02);
			paramsJson.put("category",categroy);
			paramsJson.put("begin", begin);
			paramsJson.put("end", end);

			if (token != null && !"".equals(token)) {
				paramsJson.put("private_token", token);
			}
			if (lat == 0 && lng == 0) {
				jsonlocation.put("lat","");
				jsonlocation.put("lon", "");
			} else {
				jsonlocation.put("lat", lat);
				jsonlocation.put("lon", lng);
			}
			paramsJson.put("current_location", jsonlocation);

			paramsJson.put("center", jsonLatLon);
			paramsJson.put("delta", jsonDelta);

			Log.i("center---asxawawx", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendHttpMessage(context, MAP_SEARCH, httpEntery, listener);
	}

	/**
	 * begin and end are nested under "favorite" as numbers. The token is added at the top level
	 * only when it is non-null and non-empty.
	 */
	public static void getCollectionList(Context context,final int begin,final int end, 
			final String token, final ClinetNetListener listener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try {
			if (token != null && !"".equals(token)) {
				paramsJson.put("private_token", token);
			}
			jsonRel.put("begin", begin);
			jsonRel.put("end", end);
			paramsJson.put("favorite", jsonRel);
			Log.i("collectionActivity", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sendHttpMessage(context, GET_COLLECTION_LIST, httpEntery, listener);
	}

	/**
	 * A GET with the id in the path. A non-empty token is appended as a query parameter, while ""
	 * selects the URL without one. A null token takes the first branch.
	 */
	public static void getProductDetailInfo(Context context,String privateToken, String mId,
			final ClinetNetListener returnListener){
		String url = "";
		if (!"".equals(privateToken)) {
			url = BASE_URL_STRING + "/api/pois/" + mId + ".json?private_token="
					+ privateToken;
		} else {
			url = BASE_URL_STRING + "/api/pois/" + mId + ".json";

		}
		getHttpClient().asyncHttpClient.get(context,url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						returnListener.ReturnResult(new String(responseBody), true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (responseBody != null) {
							returnListener.ReturnResult(new String(responseBody), false);
						} else {
							returnListener.ReturnResult("", false);
						}
					}

				});
	}
 	
	/**
	 * Sends zone and phone at the top level, not nested, to the path held in HttpCodeCell.
	 */
	public static void verifyCode(Context context,String zone,String mobile,
			final ClinetNetListener listener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("zone", zone);
			paramsJson.put("phone", mobile);
			Log.i("verifycode", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sendHttpMessage(context, HttpCodeCell, httpEntery, listener);
	}

	public static void getWeatherLocationTourInfo(Context context,String locationkey,
			final ClinetNetListener listener) {
		RequestParams params = new RequestParams();
		params.put("location_key", locationkey);
		sendHttpMessage(context, GET_WEATHER_LOCATION_INFO, params, listener);
	}
 
	/**
	 * The search text goes under "q". current_location follows the same both-zero rule as
	 * getProductListInfo.
	 */
	public static void searchPoisData(Context context,String poiname,
			String location,String category,double lat,double lng,
			final ClinetNetListener returnListener) {
		HttpEntity httpEntery = null;
		JSONObject paramsJson = new JSONObject();
		JSONObject jsonRel = new JSONObject();
		try{
			paramsJson.put("category", category);
			paramsJson.put("q", poiname);
			paramsJson.put("location", location);
			if(lat!=0||lng!=0){
				jsonRel.put("lat",lat);
				jsonRel.put("lon",lng);
			}else{
				jsonRel.put("lat","");
				jsonRel.put("lon","");
			}
			paramsJson.put("current_location", jsonRel);
			Log.i("searchPois", paramsJson.toString());
			httpEntery = new StringEntity(paramsJson.toString(), "utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		sendHttpMessage(context,HttpSearch, httpEntery, returnListener);
	}
	
	/**
	 * result is the response body decoded as text, or "" when a failure had no body. isSuccess
	 * tells whether the request reached onSuccess.
	 */
	public static interface ClinetNetListener {
		public void ReturnResult(String result, Boolean isSuccess);
	}

	public static interface ClinetNetTimeListener {
		public void ReturnResult(String result, Boolean isSuccess);
	}

	/**
	 * view and obj are whatever the caller passed to addCollectProduct or cancelCollectProduct,
	 * returned unchanged.
	 */
	public static interface ClinetNetImageCheckListener {
		public void ReturnResult(String result, Boolean isSuccess, View view,
				Object obj);
	}

	/**
	 * The url is echoed back to identify the download. data may be null on failure, and the call
	 * arrives on a background thread.
	 */
	public static interface ClinetNetDataListener {
		public void ReturnResult(String url, byte[] data, Boolean isSuccess);
	}
	
	/**
	 * data holds the full downloaded file, or null when a failure carried no body. mUrl is the
	 * requested URL, echoed back.
	 */
	public static interface ClinetApkDownloadListener{
		public void ReturnResult(byte[] data, Boolean isSuccess,String mUrl);
	}
	
	/**
	 * Called on each progress update of an APK download, on whichever thread delivers that
	 * request's callbacks.
	 */
	public static interface FileDownloadProgressListener{
		public void ProgressListener(long bytesWritten,long totalSize);
	}
}
