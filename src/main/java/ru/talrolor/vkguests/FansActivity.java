/*
 * Finds VK users who show up more than once among the people who wrote on the signed-in user's
 * wall, liked that user's wall posts or photos, or appear in the user's notifications, and shows
 * them in a grid. onCreate loads the user's own profile on a background thread, then sends message
 * 5 to the main-thread handler. From there each stage runs on its own thread and sends the next
 * message code: 5 runs initViews and the wall stage, 0 photos, 1 likes, 2 notifications, 6
 * profiles, and 4 shows the result. The stages share the field lists: wall and photos fill the
 * item lists that likes reads, and wall, likes and notifications fill ownerIds, which profiles
 * scans for repeats. The inner SettingsDialog toggles sound, vibration and language preferences
 * and offers share, link and logout actions.
 */
package ru.talrolor.vkguests;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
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

import menu.slide.SideMenu;

public class FansActivity extends Activity {
	/**
	 * The three tab buttons are disabled in onCreate and enabled again only by message 4, so the
	 * user cannot switch screens until the load chain has finished.
	 */
	Button firstTab,secondTab,thirdTab,moneyButton;
	VKParameters fieldsParams;
	LinearLayout contentLayout,loadingLayout,emptyLayout;
	ProgressBar progressBar;
	TextView progressText,listText,titleView;
	GridView gridView;
	/**
	 * Number of profiles parsed by loadProfiles; message 4 puts it in the title, and a value of
	 * zero reveals the empty layout.
	 */
	int count;
	ButtonFeedback feedbackPlayer;
	SideMenu sideMenu;
	String[] settingsStrings,contentStrings,titleStrings;
	/**
	 * Ids of other users gathered by the wall, likes and notifications stages; the user's own id
	 * is filtered out, but repeats are kept on purpose because loadProfiles searches for them.
	 */
	ArrayList<String> ownerIds = new ArrayList<String>();
	/**
	 * Ids found at least twice in ownerIds, reduced to one entry each by loadProfiles before their
	 * profiles are fetched.
	 */
	ArrayList<String> duplicateIds = new ArrayList<String>();
	/**
	 * The seven profile lists from here to sexes are parallel: index i describes the same user in
	 * each, and they are passed by reference to FansAdapter in onCreate. Each list gets its entry
	 * in one callback only after every JSON field has been read, so a failed parse adds to none of
	 * them and their lengths stay equal.
	 */
	ArrayList<String> userIds = new ArrayList<String>();
	ArrayList<String> firstNames= new ArrayList<String>();
	ArrayList<String> lastNames= new ArrayList<String>();
	ArrayList<String> photoUrls= new ArrayList<String>();
	ArrayList<String> dates= new ArrayList<String>();
	ArrayList<String> onlineStates = new ArrayList<String>();
	ArrayList<String> sexes = new ArrayList<String>();
	/**
	 * Parallel item lists, one entry per wall post or photo, filled by loadWall and loadPhotos;
	 * loadLikes requests the likes of the item at each index.
	 */
	ArrayList<String> itemIds = new ArrayList<String>();
	ArrayList<String> itemOwnerIds = new ArrayList<String>();
	ArrayList<String> itemTypes = new ArrayList<String>();
	String firstName,lastName,photoUrl,userId;
	FansAdapter gridAdapter;
	/**
	 * Permissions requested when onCreate starts a VK login for a user who is not signed in.
	 */
	String[] vkScopes = {"groups","friends","wall","photos","notifications","pages","status","stats"};
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	/**
	 * Runs on message 5, after the profile stage has set firstName, lastName and photoUrl, because
	 * the side menu header shows them. It shows the loading layout and hides the content until
	 * message 4 arrives. A second message 5 (after sign-in) runs it again and rebuilds the menu.
	 */
	public  void initViews(){
		moneyButton = findViewById(R.id.money);
		contentLayout = findViewById(R.id.linearLayout_1);
		loadingLayout = findViewById(R.id.linearLayout_2);
		emptyLayout = findViewById(R.id.linearLayout_3);
		progressBar = findViewById(R.id.progressBar);
		progressText = findViewById(R.id.progresText);
		titleView = findViewById(R.id.titleView);
		listText = findViewById(R.id.listText);
		gridView = findViewById(R.id.gridView);
		contentLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.INVISIBLE);
		progressText.setText(contentStrings[18]);
		listText.setText(contentStrings[16]);
		gridView.setAdapter(gridAdapter);

		sideMenu = new SideMenu(FansActivity.this);
		View menuView = sideMenu.inflateMenu(R.layout.activity_menu_left);

		moneyButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					feedbackPlayer.playButtonSound();
					sideMenu.toggle();
				}
			});
		LinearLayout liner_1 = menuView.findViewById(R.id.liner_1);
		LinearLayout liner_2 = menuView.findViewById(R.id.liner_2);
		LinearLayout liner_3 = menuView.findViewById(R.id.liner_3);
		LinearLayout liner_4 = menuView.findViewById(R.id.liner_4);
		LinearLayout liner_5 = menuView.findViewById(R.id.liner_5);
		TextView name = menuView.findViewById(R.id.name);
		name.setText(firstName+" "+lastName);
		ImageView photo = menuView.findViewById(R.id.photo);
		Glide.with(this).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(photo);
		ImageView image_1 = menuView.findViewById(R.id.image_1);
		TextView text_1 = menuView.findViewById(R.id.text_1);
		image_1.setBackgroundResource(R.drawable.ic_2);
		text_1.setText(titleStrings[0]);
		ImageView image_2  = menuView.findViewById(R.id.image_2);
		TextView text_2  = menuView.findViewById(R.id.text_2);
		image_2.setBackgroundResource(R.drawable.ic_1);
		text_2.setText(titleStrings[1]);
		ImageView image_3  = menuView.findViewById(R.id.image_3);
		TextView text_3  = menuView.findViewById(R.id.text_3);
		image_3.setBackgroundResource(R.drawable.ic_4);
		text_3.setText(titleStrings[2]);
		ImageView image_4  = menuView.findViewById(R.id.image_4);
		TextView text_4  = menuView.findViewById(R.id.text_4);
		image_4.setBackgroundResource(R.drawable.settings);
		text_4.setText(titleStrings[3]);
		ImageView image_5  = menuView.findViewById(R.id.image_5);
		TextView text_5  = menuView.findViewById(R.id.text_5);
		image_5.setBackgroundResource(R.drawable.exit);
		text_5.setText(titleStrings[4]);

		// The menu rows are wired in order: 1 opens GameActivity and closes this screen, 2 only
		// closes the menu because this screen is already shown, 3 opens FriedsActivity, 4 opens
		// the settings dialog, and 5 signs out and closes every activity in the task.
		liner_1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					feedbackPlayer.playButtonSound();

					Intent intent = new Intent(FansActivity.this,GameActivity.class);
					startActivity(intent);
					finish();

				}
			});
		liner_2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					sideMenu.toggle();
					feedbackPlayer.playButtonSound();

				}
			});
		liner_3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(FansActivity.this,FriedsActivity.class);
					startActivity(intent);

					feedbackPlayer.playButtonSound();
					finish();

				}
			});
		liner_4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SettingsDialog dialogSettings = new SettingsDialog(FansActivity.this);
					dialogSettings.setTitle(contentStrings[1]);
					dialogSettings.show();
					feedbackPlayer.playButtonSound();

				}
			});
		liner_5.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					VKSdk.logout();
					finishAffinity();
					feedbackPlayer.playButtonSound();

				}
			});
	}
	/**
	 * Registers a listener so the interstitial is shown as soon as it reports that it has loaded;
	 * this method does not request a load itself.
	 */
	public void showInterstitial(){
		interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
				@Override
				public void onInterstitialLoaded() {

					interstitialAd.show();

				}
				});
	}    /** load notifications */
	/**
	 * Triggered by message 2. It asks for up to 100 notifications and adds the id of every listed
	 * profile other than the user's to ownerIds. Parse errors are swallowed, so the chain still
	 * moves on to message 6.
	 */
	public void loadNotifications(){
		Runnable runnable = new Runnable() {

			public void run() {

				VKRequest request = new VKRequest("notifications.get", VKParameters.from("count", 100));
				request.executeSyncWithListener(new VKRequest.VKRequestListener() {

						public void onComplete(VKResponse response) {
							super.onComplete(response);
							try {
								JSONArray Profiles = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("profiles");
								for (int i = 0;i < Profiles.length();i++) {
									String owner_id = Profiles.getJSONObject(i).getString("id");
									if (!userId.equals(owner_id)) {
										ownerIds.add(owner_id);
									}

								}
							} catch (Exception e) {}

						}
					});
				// Sent once the request returns; loadProfiles then reads ownerIds as filled at that
				// point.
				handler.sendEmptyMessage(6);
			}
		};
		Thread notifications = new Thread(runnable);
		notifications.start();
	}    /** load likes from items */
	/**
	 * Triggered by message 1. It makes one likes.getList request per item index, and skip_own
	 * excludes the user's own like. The 250 ms pause before each request spaces the calls out, so
	 * 3 posts plus 2 photos make 5 requests and about 1.25 s of sleep. It relies on the three item
	 * lists having equal length, which holds because wall and photos always add to all three
	 * together.
	 */
	public void loadLikes(){
		Runnable runnable = new Runnable() {

			public void run() {

				for (int i = 0;i < itemOwnerIds.size();i++) {
					VKRequest request = new VKRequest("likes.getList", VKParameters.from("owner_id", itemOwnerIds.get(i), "type",itemTypes.get(i), "item_id",itemIds.get(i),"extended","1","skip_own","1"));
					try {Thread.sleep(250L);} catch (Exception e) {}
					request.executeSyncWithListener(new VKRequest.VKRequestListener() {

							public void onComplete(VKResponse response) {
								super.onComplete(response);
								try {
									JSONArray Profiles = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
									for (int i = 0;i < Profiles.length();i++) {
										String owner_id = Profiles.getJSONObject(i).getString("id");
										if (!userId.equals(owner_id)) {
											ownerIds.add(owner_id);
										}

									}
								} catch (Exception e) {}

							}
						});
				}
				// Sent only after every item's request has returned, so the notifications stage
				// starts with all likers already in ownerIds.
				handler.sendEmptyMessage(2);

			}
		};
		Thread likes = new Thread(runnable);
		likes.start();
	}

	/**
	 * Triggered by message 0. It fetches up to 20 of the user's photos and records each one as an
	 * item of type photo. It adds nothing to ownerIds, so photos count only through their likes in
	 * the next stage.
	 */
	public void loadPhotos(){

		Runnable runnable = new Runnable() {

			public void run() {

				VKRequest request = new VKRequest("photos.getAll", VKParameters.from("owner_id", userId,"count", 20));
				request.executeSyncWithListener(new VKRequest.VKRequestListener() {

						public void onComplete(VKResponse response) {
							super.onComplete(response);
							try {
								JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
								for (int i = 0;i < jsonArray.length();i++) {
									JSONObject photo = jsonArray.getJSONObject(i);

									String id_item = photo.getString("id");



									String owner_id = photo.getString("owner_id");

									itemIds.add(id_item);
									itemOwnerIds.add(owner_id);
									itemTypes.add("photo");

								}
							} catch (Exception e) {}
						}
					});
				handler.sendEmptyMessage(1);
			}
		};
		Thread photos = new Thread(runnable);
		photos.start();
	}

	/** load profiles that liked your items more than once */
	public void loadProfiles(){


		// First step: compare each ownerIds entry with every later entry and record matches. An id
		// at three positions a<b<c is added three times: at b and c for j=a, and at c for j=b. The
		// HashSet then collapses these to one entry. Rebuilding the list from the set means the
		// fetch order follows the set, not the order in which ids were collected.
		Runnable runnable = new Runnable() {

			public void run() {

				for (int j = 0;j < ownerIds.size();j++) {
					for (int i = j + 1;i < ownerIds.size();i++) {
						if (ownerIds.get(j).equals(ownerIds.get(i))) {
							duplicateIds.add(ownerIds.get(i));
						}
					}
				}

				HashSet<String> uniqueElements = new HashSet<String>(duplicateIds);
				duplicateIds.clear();
				duplicateIds.addAll(uniqueElements);
				// Each repeated id is then fetched with a 250 ms pause between calls.
				for (int i = 0;i < duplicateIds.size();i++) {
					try {Thread.sleep(250L);} catch (Exception e) {}

					VKParameters request = VKParameters.from("user_id", duplicateIds.get(i), "fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, last_seen");
					VKApi.users().get(request).executeSyncWithListener(new VKRequest.VKRequestListener() {

							public void onComplete(VKResponse response) {
								super.onComplete(response);
								try {
									// users.get returns an array, and the first element is the
									// single requested user.
									JSONObject jsonObject = new JSONObject(response.responseString).getJSONArray("response").getJSONObject(0);
									String id_item = jsonObject.getString("id");
									String first_name = jsonObject.getString("first_name");
									String last_name = jsonObject.getString("last_name");
									String photo_200 = jsonObject.getString("photo_200");

									String sex = jsonObject.getString("sex");
									String online = jsonObject.getString("online");

									// A profile without last_seen makes getJSONObject throw, so
									// that user is skipped and count is not raised.
									JSONObject ob = jsonObject.getJSONObject("last_seen");
									long time = ob.getLong("time");
									SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy в HH:mm");
									// last_seen.time is in seconds, while Date takes milliseconds:
									// 60 becomes 60000.
									Date resultdate = new Date(time * 1000);
									String dataFormat =  sdf.format(resultdate);
									dates.add(dataFormat);


									userIds.add(id_item);
									onlineStates.add(online);
									firstNames.add(first_name);
									lastNames.add(last_name);
									sexes.add(sex);
									photoUrls.add(photo_200);
									count++;


								} catch (Exception err) {}
							}
						});
					// The check runs after the request for index i, so at most 11 profiles
					// (indices 0 to 10) are requested, however many repeats were found.
					if (i == 10) {break;}
				}
				// Sent whether or not any profile parsed, so the loading screen always gives way
				// to the grid or the empty layout.
				handler.sendEmptyMessage(4);
			}
		};
		Thread profilesThread = new Thread(runnable);
		profilesThread.start();
	}
	/**
	 * Triggered by message 5. It reads up to 100 wall entries, records each as an item with its
	 * post_type so that likes can be asked for it, and adds each author other than the user to
	 * ownerIds. Errors are ignored by the empty onError, and message 0 is sent after the request
	 * returns in every case.
	 */
	public void loadWall(){

		Runnable runnable = new Runnable() {

			public void run() {

				VKRequest request = new VKRequest("wall.get", VKParameters.from("owner_id", userId,"filter", "all","extended","1", "count", "100", "fields", "first_name, last_name, id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending"));
				request.executeSyncWithListener(new VKRequest.VKRequestListener() {
						@Override
						public void onError(VKError error) {
						}
						public void onComplete(VKResponse response) {
							super.onComplete(response);
							try {
								JSONArray jsonArray = new JSONObject(response.responseString).getJSONObject("response").getJSONArray("items");
								for (int i = 0;i < jsonArray.length();i++) {
									JSONObject post = jsonArray.getJSONObject(i);

									String from_id = post.getString("from_id");

									String id_item = post.getString("id");

									String owner_id = post.getString("owner_id");
									String type = post.getString("post_type");
									itemIds.add(id_item);
									itemOwnerIds.add(owner_id);
									itemTypes.add(type);
									if (!userId.equals(from_id)) {
										ownerIds.add(from_id);
									}

								}
							} catch (Exception e) {}
						}
					});
				handler.sendEmptyMessage(0);
			}
		};
		Thread wall = new Thread(runnable);
		wall.start();
	}

	/**
	 * VKSdk.onActivityResult returns false for results that are not its own login, and those go to
	 * the superclass. On a successful login the profile is loaded again with an asynchronous
	 * request, so its fields are set in the callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
					@Override
					public void onResult(VKAccessToken res) {
						// Пользователь успешно авторизовался
						VKApi.users().get(fieldsParams).executeWithListener(new VKRequest.VKRequestListener() {

								public void onComplete(VKResponse response) {
									super.onComplete(response);
									try {
										JSONObject jsonObject = new JSONObject(response.responseString).getJSONArray("response").getJSONObject(0);
										String id_item = jsonObject.getString("id");
										firstName = jsonObject.getString("first_name");
										lastName = jsonObject.getString("last_name");
										photoUrl = jsonObject.getString("photo_50");

										// The chain that ran before sign-in had no token: message
										// 5 runs it again with this profile.
										userId = id_item;
										handler.sendEmptyMessage(5);
									} catch (Exception e) {}
								}
							});
					}

					@Override
					public void onError(VKError error) {
						// Пользователь не смог авторизоваться или произошла ошибка
					}
				})) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads the language preference first because every later label comes from the chosen string
	 * arrays: 0 selects the default arrays and any other value the English ones. The profile
	 * thread starts whether or not a login was launched, and the tabs and ads are set up while it
	 * runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fieldsParams = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
		setContentView(R.layout.activity_grid);
		new ContextHolder(FansActivity.this);
		gridAdapter = new FansAdapter(FansActivity.this,firstNames,lastNames,photoUrls,onlineStates,dates,sexes,userIds);
		SharedPreferences pref = getSharedPreferences("Pref_lang",MODE_PRIVATE);
		int lang = pref.getInt("lang",0);
		new HashSet<String>();
		if (lang == 0) {
			getResources().getStringArray(R.array.MENU);
			contentStrings = getResources().getStringArray(R.array.CONTENT);
			settingsStrings = getResources().getStringArray(R.array.SETING_DIALOG);
			titleStrings = getResources().getStringArray(R.array.TITLE);

		} else {

			getResources().getStringArray(R.array.MENU_ENG);
			contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
			settingsStrings = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
			titleStrings = getResources().getStringArray(R.array.TITLE_eng);

		}
		feedbackPlayer = new ButtonFeedback(FansActivity.this);
       // The login screen returns its result through onActivityResult, which reloads the profile
       // and sends message 5 again.
       if(!VKSdk.isLoggedIn()){
    	   VKSdk.login(this,vkScopes);
       }
		// Loads the signed-in user's id, name and photo. The rest of the chain starts only from
		// message 5, which this stage and the profile reload after sign-in send.
		Runnable profile = new Runnable() {

			public void run() {
				VKApi.users().get(fieldsParams).executeSyncWithListener(new VKRequest.VKRequestListener() {

						public void onComplete(VKResponse response) {
							super.onComplete(response);
							try {
								JSONObject jsonObject = new JSONObject(response.responseString).getJSONArray("response").getJSONObject(0);
								String id_item = jsonObject.getString("id");
								String first_name = jsonObject.getString("first_name");
								String last_name = jsonObject.getString("last_name");
								String photo_50 = jsonObject.getString("photo_50");

								firstName = first_name;
								lastName = last_name;
								photoUrl = photo_50;
								userId = id_item;
							} catch (Exception e) {}
						}
					});
				// Sent after the synchronous request returns, whether or not its response parsed,
				// which starts the chain through initViews and loadWall.
				handler.sendEmptyMessage(5);
			}
		};
		Thread	profilesThread = new Thread(profile);
		profilesThread.start();
		/** initialize buttons  ***************************************************************/
		firstTab = findViewById(R.id.butt_1);
		secondTab = findViewById(R.id.butt_2);
		thirdTab = findViewById(R.id.butt_3);
		progressText = findViewById(R.id.progresText);
		progressText.setText(contentStrings[2]);
		titleView = findViewById(R.id.titleView);
		titleView.setText(titleStrings[1]);
		// The second tab uses the pressed style and white text because it stands for this screen.
		firstTab.setBackgroundResource(R.drawable.buttcollor_press_1);
		secondTab.setBackgroundResource(R.drawable.buttcollor_press_2);
		thirdTab.setBackgroundResource(R.drawable.buttcollor_3);
		firstTab.setTextColor(Color.parseColor("#107dff"));
		secondTab.setTextColor(Color.parseColor("#ffffff"));
		thirdTab.setTextColor(Color.parseColor("#107dff"));
		firstTab.setText(titleStrings[0]);
		secondTab.setText(titleStrings[1]);
		thirdTab.setText(titleStrings[2]);
		// All tabs stay disabled until message 4 enables them.
		firstTab.setEnabled(false);
		secondTab.setEnabled(false);
		thirdTab.setEnabled(false);
		// The first and third tabs restyle themselves, open their screens and close this one; the
		// second only restyles, since this screen is already shown.
		firstTab.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {
					firstTab.setBackgroundResource(R.drawable.buttcollor_1);
					secondTab.setBackgroundResource(R.drawable.buttcollor_2);
					thirdTab.setBackgroundResource(R.drawable.buttcollor_3);
					firstTab.setTextColor(Color.parseColor("#ffffff"));
					secondTab.setTextColor(Color.parseColor("#107dff"));
					thirdTab.setTextColor(Color.parseColor("#107dff"));
					Intent intent = new Intent(FansActivity.this,GameActivity.class);
					startActivity(intent);
					finish();
					feedbackPlayer.playButtonSound();
				}

			});
		secondTab.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {
					firstTab.setBackgroundResource(R.drawable.buttcollor_press_1);
					secondTab.setBackgroundResource(R.drawable.buttcollor_press_2);
					thirdTab.setBackgroundResource(R.drawable.buttcollor_3);
					firstTab.setTextColor(Color.parseColor("#107dff"));
					secondTab.setTextColor(Color.parseColor("#ffffff"));
					thirdTab.setTextColor(Color.parseColor("#107dff"));
				}

			});
		thirdTab.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {
					firstTab.setBackgroundResource(R.drawable.buttcollor_press_1);
					secondTab.setBackgroundResource(R.drawable.buttcollor_2);
					thirdTab.setBackgroundResource(R.drawable.buttcollor_press_3);
					firstTab.setTextColor(Color.parseColor("#107dff"));
					secondTab.setTextColor(Color.parseColor("#107dff"));
					thirdTab.setTextColor(Color.parseColor("#ffffff"));
					Intent intent = new Intent(FansActivity.this,FriedsActivity.class);
					startActivity(intent);
					finish();
					feedbackPlayer.playButtonSound();
				}

			});
		// The banner is given its block id and size, then loads at once with a default request.
		bannerAd = findViewById(R.id.banner_view);
		bannerAd.setBlockId(AdUnitIds.firstAdUnitId);
		bannerAd.setAdSize(AdSize.BANNER_320x50);
		adRequest = new AdRequest.Builder().build();
		bannerAd.setAdEventListener(new AdEventListener.SimpleAdEventListener(){
			@Override
			public void onAdLoaded() {

			}
		});
		bannerAd.loadAd(adRequest);

		// The interstitial only gets its block id here; showInterstitial, called from onDestroy,
		// is the only place that attaches a listener to show it.
		interstitialAd = new InterstitialAd(FansActivity.this);
		interstitialAd.setBlockId(AdUnitIds.secondAdUnitId);

	}
	/**
	 * Calls showInterstitial after the activity has already been destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		FansActivity.this.finish();
		showInterstitial();
	}
/**
 * A non-static inner class, so it uses the activity's settingsStrings, feedbackPlayer,
 * preferences, finish and startActivity. Tapping a row acts by its position from 0 to 5.
 */
public class SettingsDialog extends Dialog {
	Button closeButton;
	ListView settingsList;
	TextView titleView;
	Context context;
	SettingsAdapter settingsAdapter;
	public SettingsDialog(Context context){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seting);
		closeButton = findViewById(R.id.close);
		settingsList = findViewById(R.id.seting);
		settingsAdapter = new SettingsAdapter(context,settingsStrings);
		titleView = findViewById(R.id.title);
		settingsList.setAdapter(settingsAdapter);
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
					feedbackPlayer.playButtonSound();
					// Position 0 flips the sound flag stored under the key "true", which defaults
					// to true. Position 1 flips the vibration flag, which defaults to false, so
					// the first tap with nothing stored reads false and writes true.
					if (position == 0) {
						SharedPreferences pref = getSharedPreferences("Pref_sound",MODE_PRIVATE);
						boolean sound = pref.getBoolean("true",true);
						SharedPreferences.Editor edit = pref.edit();
						if (sound) edit.putBoolean("true",false);
						else {edit.putBoolean("true",true);}
						edit.commit();
					}
					if (position == 1) {
						SharedPreferences pref = getSharedPreferences("Pref_vibro",MODE_PRIVATE);
						boolean sound = pref.getBoolean("true",false);
						SharedPreferences.Editor edit = pref.edit();
						if (sound) edit.putBoolean("true",false);
						else {edit.putBoolean("true",true);}
						edit.commit();
					}
					// Language switches between 0 and 1. The string arrays are read only in
					// onCreate, so the choice takes effect the next time the activity is created;
					// finish and dismiss close the screen now.
					if (position == 2) {
						SharedPreferences pref = getSharedPreferences("Pref_lang",MODE_PRIVATE);
						int lang = pref.getInt("lang",0);
						if (lang == 0) {
							SharedPreferences.Editor edit = pref.edit();
							edit.putInt("lang",1);
							edit.commit();
							Toast.makeText(context, "English", Toast.LENGTH_SHORT).show();}
						else {
							SharedPreferences.Editor edit = pref.edit();
							edit.putInt("lang",0);
							edit.commit();
							Toast.makeText(context, "Russian", Toast.LENGTH_SHORT).show();
						}
						finish();
						dismiss();
					}
					// Shares the app's store page as plain text through a chooser; if no activity
					// can take it, the exception is caught and nothing happens.
					if (position == 3) {
						Intent share = new Intent(android.content.Intent.ACTION_SEND);

						
						share.setType("text/plain");
						
						String ShareSub = "https://play.google.com/store/apps/details?id=ru.talrolor.vkguests";
						
						share.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub);
						
						
						try {
							
							startActivity(Intent.createChooser(share, "Share"));
							
						} catch (ActivityNotFoundException ex) {
							
							
						}
						
					}
					// Opens a web page in whatever app handles ACTION_VIEW for it.
					if (position == 4) {
						Uri address = Uri.parse("https://app-site.example/");
						Intent openLinkIntent = new Intent(Intent.ACTION_VIEW,address);
						startActivity(openLinkIntent);
					}
					// Signs out of VK and closes every activity in the task.
					if (position == 5) {
						VKSdk.logout();
						finishAffinity();
					}
					// Runs after any tap so the list redraws its rows and reflects a toggled
					// preference.
					settingsAdapter.notifyDataSetChanged();
				}
			});

		closeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();
				}
			});
		}

		/**
		 * The window title feature is turned off, so both setTitle overrides also write the text
		 * into the dialog's own title view.
		 */
		@Override
		public void setTitle(int resId) {
			super.setTitle(resId);
			titleView.setText(context.getResources().getString(resId));
		}

		@Override
		public void setTitle(CharSequence title) {
			super.setTitle(title);
			titleView.setText(title);
		}


	}
/**
 * Applies the entry animation each time the activity comes to the front.
 */
@Override
public void onResume() {
	super.onResume();
	overridePendingTransition(R.anim.activ, 0);
	}

	/**
	 * Bound to the main looper, so stages on background threads send message codes here both to
	 * touch views and to start the next stage. Each code starts exactly one step, which keeps the
	 * stages strictly in order.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				initViews();
				loadWall();
			}

			if (msg.what == 0) {
				loadPhotos();
			}

			if (msg.what == 1) {
				loadLikes();
			}

			if (msg.what == 2) {
				loadNotifications();

			}
			if (msg.what == 6) { 
				loadProfiles();
			}
			// Final step: hides the loading layout, shows the grid, and refreshes the adapter over
			// the parallel lists. It puts the count in the title, so 3 profiles give the screen
			// title followed by " (3)". It shows the empty layout when count is 0 and unlocks the
			// tabs.
			if (msg.what == 4) { 
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.INVISIBLE);
				emptyLayout.setVisibility(View.INVISIBLE);
				gridView.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
				titleView.setText(titleStrings[1]+" ("+count+")");
				if (count == 0) emptyLayout.setVisibility(View.VISIBLE);
				firstTab.setEnabled(true);
				secondTab.setEnabled(true);
				thirdTab.setEnabled(true);
			}
		}
	};

}
