/*
 * Finds people who recently interacted with one VK user and shows them in a grid. onCreate reads
 * the target id and name from the intent, and initViews starts a five-stage chain linked by
 * handler messages. The stages are: the user's last wall posts (stage 0 trigger), the user's
 * photos, the likers of each of those items, the authors of other people's posts on the wall, and
 * then one profile request per distinct id. Each stage runs its blocking SDK calls on a new
 * thread, fills the shared lists, then posts the next message code to the main-thread handler.
 * Code 4 shows the grid.
 */
package ru.talrolor.vkguests;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestActivity extends Activity {

	GridAdapter adapter;

	/**
	 * Candidate ids gathered by loadLikes and loadWallProfiles. It may hold duplicates until
	 * loadUserProfiles collapses it through a HashSet.
	 */
	ArrayList<String> guestIds = new ArrayList<String>();
	/**
	 * userIds and the next six lists stay index-aligned: loadUserProfiles appends to all seven for
	 * each profile it parses. onCreate hands these same list objects to GridAdapter, so the
	 * adapter sees the entries added later.
	 */
	ArrayList<String> userIds = new ArrayList<String>();
	ArrayList<String> firstNames = new ArrayList<String>();
	ArrayList<String> lastNames = new ArrayList<String>();
	ArrayList<String> photoUrls = new ArrayList<String>();
	ArrayList<String> lastSeenDates = new ArrayList<String>();
	ArrayList<String> onlineStates = new ArrayList<String>();
	ArrayList<String> sexes = new ArrayList<String>();

	/**
	 * postIds, ownerIds and postTypes are index-aligned: entry i names one wall post or photo
	 * whose likers loadLikes will query.
	 */
	ArrayList<String> postIds = new ArrayList<String>();
	ArrayList<String> ownerIds = new ArrayList<String>();
	ArrayList<String> postTypes = new ArrayList<String>();

	String userId;
	String userName;

	TextView titleView;
	Button moneyButton;

	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	ProgressBar progressBar;
	TextView progressText;
	TextView listText;
	AdRequest adRequest;
	GridView gridView;
    /**
     * Counts profiles parsed successfully, which may be fewer than the distinct ids requested.
     * Zero makes handler code 4 show the empty-result layout.
     */
    int loadedCount;

	/**
	 * Localized texts chosen in onCreate by the language preference: index 10 prefixes the title,
	 * 14 is the list caption and 15 the progress caption.
	 */
	String[] contentStrings;

	/**
	 * Permissions requested when onCreate finds no logged-in VK session.
	 */
	String[] scopes = new String[]{"groups", "friends", "wall", "photos", "notifications", "pages", "status", "stats"};


	/**
	 * Must run after setContentView, because every view here is looked up in activity_guest. It
	 * shows layout2 (the progress state) while layouts 1 and 3 stay hidden. It also builds
	 * adRequest and interstitialAd, which loadInterstitial later relies on.
	 */
	public void initViews(){

		moneyButton = (Button)findViewById(R.id.money);

		titleView = (TextView)findViewById(R.id.titleView);
		listText = (TextView)findViewById(R.id.listText);
		titleView.setText(contentStrings[10] + " " + userName);

		layout1 = (LinearLayout)findViewById(R.id.linearLayout_1);
		layout2 = (LinearLayout)findViewById(R.id.linearLayout_2);
		layout3 = (LinearLayout)findViewById(R.id.linearLayout_3);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressText = (TextView)findViewById(R.id.progresText);
		listText = (TextView)findViewById(R.id.listText);
		gridView = (GridView)findViewById(R.id.gridView);
		layout1.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.INVISIBLE);
		progressText.setText(contentStrings[15] + " " + userName);
		listText.setText(contentStrings[14]);
		gridView.setDrawSelectorOnTop(true);

        moneyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // Starts the background chain before the banner is set up. The chain's results reach the
        // UI only through handler messages.
        loadWallPosts();

        bannerView = (AdView)findViewById(R.id.banner_view);
		bannerView.setBlockId(AdUnitIds.firstAdUnitId);
		bannerView.setAdSize(AdSize.BANNER_320x50);  
		adRequest = new AdRequest.Builder().build();
		
		bannerView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {

            @Override
            public void onAdLoaded() {

            }

        });

		bannerView.loadAd(adRequest);

		// Only created here. The interstitial is not loaded until onPause sees the activity
		// finishing.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setBlockId(AdUnitIds.secondAdUnitId);

	}
	/**
	 * Bound to the main looper, so view changes and the start of each next stage run on the UI
	 * thread. Codes 0 to 3 launch the next loader, and 4 ends the chain.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			// загрузка фото
			if(msg.what == 0){
				loadPhotos();
			}
			// загрузка лайков
			if(msg.what == 1){
				loadLikes();
			}
			// загрузка id профилей со стены
			if(msg.what == 2){
				loadWallProfiles();
			}
			// загрузка профилей
			if(msg.what == 3){
				loadUserProfiles();
			}
			// завершение загрузки
			if(msg.what == 4){
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.INVISIBLE);
				layout3.setVisibility(View.INVISIBLE);
				// The adapter is attached only now, after the background threads have stopped
				// appending to the profile lists.
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// userName may by now hold the name from the request in onCreate rather than the
				// intent extra.
				titleView.setText(contentStrings[10] + " " + userName + " ("+loadedCount +")");
				if(loadedCount == 0){
					layout3.setVisibility(View.VISIBLE);
				}
			}
		};

	};
	/**
	 * The listener shows the ad as soon as it arrives, so the call needs the activity still alive.
	 */
	public void loadInterstitial(){

		interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {

			@Override
			public void onInterstitialLoaded() {
				interstitialAd.show();
			}

		});

		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Stage 1. The outer thread only starts an inner thread, which issues one likes.getList
	 * request per collected item, in list order.
	 */
	public void loadLikes(){

		Runnable runnable = new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// проходим пооследовательно все записи на стене и фотографии пользователя и выбираем id залайкавших
						for (int i = 0; i < ownerIds.size(); i++) {

							// extended=1 returns liker objects in items, and skip_own=1 asks VK to
							// leave out the owner's own like. owner_id, type and item_id come from
							// the same index i of the three aligned lists.
							VKRequest likesRequest = new VKRequest("likes.getList", VKParameters.from("owner_id", ownerIds.get(i), "type", postTypes.get(i), "item_id", postIds.get(i), "extended", "1", "skip_own", "1"));
                            try {
                                // Spaces consecutive likes requests by 100 ms. For 7 items, that
                                // adds about 0.7 s before stage 2.
                                Thread.currentThread().sleep(100);
                            } catch (Exception e) {
                            }
                            likesRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

								@Override
								public void onComplete(VKResponse response) {
									super.onComplete(response);

									try {

										JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
										for (int i = 0; i < jsonArray.length(); i++) {
											String uId = jsonArray.getJSONObject(i).getString("id");
											if(!userId.equals(uId))
												guestIds.add(uId);

											// Caps each item at 36 likers (indices 0 to 35),
											// excluding the user's own id.
											if(i == 35)
												break;
										}

									} catch (Exception e) {

									}
								}

							});
						}
						// Sent even if requests failed or returned nothing. A failed item simply
						// adds no ids, and the chain always moves on to stage 2.
						handler.sendEmptyMessage(2);
					}
				};
				new Thread(runnable).start();
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Stage 0 target: adds up to three of the user's photos to the aligned post lists as type
	 * "photo", so loadLikes can query their likes.
	 */
	public void loadPhotos(){

		Runnable runnable = new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// получаем фотографии пользователя
						VKRequest wallRequest = new VKRequest("photos.getAll", VKParameters.from("owner_id", userId, "count", 3));
						wallRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

							@Override
							public void onComplete(VKResponse response) {
								super.onComplete(response);

								try {
									// A missing or error response throws here and is swallowed,
									// leaving the lists unchanged for this stage.
									JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										String id = object.getString("id");
										String ownerId = object.getString("owner_id");

										postIds.add(id);
										ownerIds.add(ownerId);
										postTypes.add("photo");

										// The break at index 3 would allow four items, but count=3
										// already limits the response to three.
										if(i == 3)
											break;
									}
								} catch (Exception e) {
								}
							}

						});
						// Sent after the synchronous request has returned, whether or not any
						// photo was added.
						handler.sendEmptyMessage(1);
					}
				};
				new Thread(runnable).start();
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Stage 3. It requests one user profile at a time for each distinct candidate id, then sends
	 * code 4.
	 */
	public void loadUserProfiles(){

		Runnable runnable = new Runnable() {

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				// удаляем повторяющиеся id
				final HashSet<String> listSet = new HashSet<String>(guestIds);
				// Rebuilding from the set removes duplicates, for example someone who both liked a
				// post and wrote on the wall. The grid then follows HashSet iteration order, not
				// discovery order.
				guestIds.clear();
				guestIds.addAll(listSet);

				for (int i = 0; i < guestIds.size(); i++) {

					try {
						// Waits 250 ms before each profile request, so 40 distinct ids take at
						// least 10 s.
						Thread.currentThread().sleep(250);
					} catch (Exception e) {
					}

					VKParameters parameters = VKParameters.from("user_id", guestIds.get(i), "fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, last_seen");
					VKRequest buildRequest = VKApi.users().get(parameters);
					buildRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

						@Override
						public void onComplete(VKResponse response) {
							super.onComplete(response);

							try {

								JSONArray jsonArray = new JSONObject(response.responseString).getJSONArray("response");
								// users.get returns an array; only its first element is read,
								// since one user_id is sent per request.
								JSONObject object = jsonArray.getJSONObject(0);
								String userId = object.getString("id");
								String firstName = object.getString("first_name");
								String lastName = object.getString("last_name");
								String photoUrl = object.getString("photo_200");
								String sex = object.getString("sex");
								String online = object.getString("online");

								// If last_seen or any field read above is missing, the exception
								// skips this user before any list is appended, which keeps the
								// seven lists aligned.
								JSONObject lastSeenObject = object.getJSONObject("last_seen");
								long lastSeen = lastSeenObject.getLong("time");

								SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy в HH:mm");
								// last_seen.time is in Unix seconds, so it is multiplied by 1000
								// for Date. For example, 1500000000 becomes 1500000000000 ms.
								lastSeenDates.add(sdf.format(new Date(lastSeen * 1000L)));

								userIds.add(userId);
								onlineStates.add(online);
								firstNames.add(firstName);
								lastNames.add(lastName);
								sexes.add(sex);
								photoUrls.add(photoUrl);

								loadedCount ++;

							} catch (Exception e) {

							}
						}

					});

					// Stops after index 65, so at most 66 profiles are requested even if more ids
					// were collected.
					if(i == 65)
						break;
				}

				handler.sendEmptyMessage(4);

			}
		};
		new Thread(runnable).start();


	}

	/**
	 * First stage: reads up to three of the user's own and others' wall posts. Their id, owner_id
	 * and post_type seed the lists that loadLikes walks.
	 */
	public void loadWallPosts(){

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// получаем записи со стены пользователя
				VKRequest wallRequest = new VKRequest("wall.get", VKParameters.from("owner_id", userId, "filter", "all", "extended", "1", "count", "3", "fields", "first_name, last_name, id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"));
				wallRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

					@Override
					public void onComplete(VKResponse response) {
						super.onComplete(response);

						try {
							JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String id = object.getString("id");
								String ownerId = object.getString("owner_id");
								// post_type is stored as the likes type for this item. loadLikes
								// passes it unchanged as the type parameter of likes.getList.
								String postType = object.getString("post_type");

								postIds.add(id);
								ownerIds.add(ownerId);
								postTypes.add(postType);

								if(i == 3)
									break;
							}
						} catch (Exception e) {
						}
					}

					// Errors are ignored, so code 0 is still sent below and the chain continues
					// with whatever was collected.
					@Override
					public void onError(VKError error) {

					}



				});

				handler.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Stage 2: adds the authors of up to 30 posts that other people left on the user's wall to
	 * guestIds.
	 */
	public void loadWallProfiles(){

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// получаем id со стены
				VKRequest wallRequest = new VKRequest("wall.get", VKParameters.from("owner_id", userId, "filter", "others", "extended", "1", "count", "30", "fields", "first_name, last_name, id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"));
				wallRequest.executeSyncWithListener(new VKRequest.VKRequestListener() {

					@Override
					public void onComplete(VKResponse response) {
						super.onComplete(response);

						try {
							// With extended=1, the profiles array lists the post authors, so it is
							// read instead of items.
							JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("profiles");
							for (int i = 0; i < jsonArray.length(); i++) {
								String id = jsonArray.getJSONObject(i).getString("id");
								// Leaves out the user's own id, so the user never appears among
								// their own results.
								if(!userId.equals(id))
									guestIds.add(id);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(VKError error) {

					}


				});

				// Always followed by stage 3, even if the request failed.
				handler.sendEmptyMessage(3);
			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Order matters: texts are chosen before initViews uses contentStrings, the layout is set
	 * before views are looked up, and userId is read from the extras before initViews starts the
	 * loaders that use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSharedPreferences("Pref_display", MODE_PRIVATE);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VKParameters.from("count", 10, "extended", 1, "out", 0, "sort", 0, "fields", "sex, bdate, country, photo_200_orig, photo_200, photo_400_orig, online, online_mobile, lists, domain, has_mobile, contacts, connections, site, education, universities, schools, can_post, can_see_all_posts, can_see_audio, can_write_private_message, status, last_seen, common_count, relation, relatives " );

		SharedPreferences prefs = getSharedPreferences("Pref_lang", MODE_PRIVATE);
		// A stored lang of 0, or no value, selects the Russian-named arrays. Any other value
		// selects the English ones.
		if (prefs.getInt("lang", 0) == 0) {
			getResources().getStringArray(R.array.MENU);
			contentStrings = getResources().getStringArray(R.array.CONTENT);
			getResources().getStringArray(
					R.array.SETING_DIALOG);
			getResources().getStringArray(R.array.TITLE);
		} else {
			getResources().getStringArray(R.array.MENU_ENG);
			contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
			getResources().getStringArray(
					R.array.SETING_DIALOG_ENG);
			getResources().getStringArray(R.array.TITLE_eng);
		}

		new ContextHolder(this);
		setContentView(R.layout.activity_guest);
		new ButtonFeedback(this);

		// The adapter receives the empty lists now, and the loaders fill them later.
		adapter = new GridAdapter(this, firstNames, lastNames, photoUrls, onlineStates, lastSeenDates, sexes, userIds);

		// Login runs only when no VK session exists. The load chain below is still started without
		// waiting for it.
		if(!VKSdk.isLoggedIn()){
			VKSdk.login(this, scopes);
		}

		Bundle bundle = getIntent().getExtras();

		if(bundle != null){
			userId = bundle.getString("id_");
			userName = bundle.getString("name_");
		}

		initViews();

		// name_case "gen" asks VK for the name in the genitive case. The callback then replaces
		// the intent-supplied userName in the title and progress text.
		VKRequest request = VKApi.users().get(VKParameters.from("user_id", userId, "name_case", "gen", "fields", "photo_200, sex, online, status, last_seen"));
		request.executeWithListener(new VKRequest.VKRequestListener() {

			@Override
			public void onComplete(VKResponse response) {
				super.onComplete(response);

				try {

					JSONArray jsonArray = new JSONObject(response.responseString).getJSONArray("response");
					JSONObject object = jsonArray.getJSONObject(0);
					String firstName = object.getString("first_name");
					String lastName = object.getString("last_name");
					userName = firstName + " " + lastName;
					titleView.setText(contentStrings[10] + " " + userName);
					progressText.setText(contentStrings[15] + " " + userName + "...");

				} catch (Exception e) {

				}


			}

		});

	}

	/**
	 * Both ad views are assigned in initViews and used by loadInterstitial.
	 */
	private AdView bannerView;
	private InterstitialAd interstitialAd;
			
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen: the interstitial is loaded and shown while the activity still lives.
		if (isFinishing()) {
			loadInterstitial();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		overridePendingTransition(R.anim.activ, 0);
	}
}
