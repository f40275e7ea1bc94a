/*
 * Shows the shop's home tab: a banner pager, server-defined template blocks and a two-column
 * product list, all stacked as the headers and rows of one pull-to-refresh list. onCreateView
 * shows the loading view and calls getData. The shared HttpUtil listener routes each reply by
 * request code: the home-data reply fills the ad, navigation and product lists, stores site
 * settings and then requests the template; the template reply adds one header per module before
 * setHomeGoodsHeaderView appends the product header and a new list adapter. A timeout, an error or
 * an unreadable home-data reply skips the template and goes straight to setHomeGoodsHeaderView.
 * siteUrl, headerViews, datas and isLoading are shared by the replies, the adapters and
 * onWebClickListener, which turns a tapped view's tagged link into a web page, a dial prompt or a
 * native screen.
 */
package com.garsavel.mobile.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.HiApplication;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.AdVo;
import com.garsavel.mobile.entities.HomeTemplateModel;
import com.garsavel.mobile.entities.NavigateVo;
import com.garsavel.mobile.entities.ProductVo;
import com.garsavel.mobile.entities.SignInVo;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.exceptions.HiDataException;
import com.garsavel.mobile.ui.activities.group.GroupListProductActivity;
import com.garsavel.mobile.ui.activities.group.MygroupListActivity;
import com.garsavel.mobile.ui.activities.more.LotteryActivity;
import com.garsavel.mobile.ui.activities.products.ProductDetailActivity;
import com.garsavel.mobile.ui.activities.products.ProductOrdersActivity;
import com.garsavel.mobile.ui.activities.products.SearchHistoryActivity;
import com.garsavel.mobile.ui.activities.qrcode.CaptureActivity;
import com.garsavel.mobile.ui.activities.user.UserLoginActivity;
import com.garsavel.mobile.ui.activities.web.WebViewActivity;
import com.garsavel.mobile.ui.comm.BaseFragMent;
import com.garsavel.mobile.utils.AppUtils;
import com.garsavel.mobile.utils.HttpUtil;
import com.garsavel.mobile.utils.ViewUtil;
import com.garsavel.mobile.widgets.MultiImagesView;
import com.garsavel.mobile.widgets.MyListView;
import com.garsavel.mobile.widgets.WhorlView;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TabHomeFragMent extends BaseFragMent {

	/**
	 * Banner adapter, attached to the pager inside the shared header in onCreateView and notified
	 * after ads is refilled.
	 */
	private ViewPagerAdapter vpAdapter;

	/**
	 * Product-row adapter. setHomeGoodsHeaderView replaces it with a new instance each time it
	 * runs, so it stays null until the first reply, timeout or error.
	 */
	private ListViewAdapter listAdapter;

	/**
	 * Banner entries. The list object is created once in onCreate and refilled in place, because
	 * vpAdapter reads it directly in getCount.
	 */
	private List<AdVo> ads;

	private List<NavigateVo> navigates;

	/**
	 * Products shown two per row by ListViewAdapter. The list is cleared and refilled in place on
	 * each home-data reply.
	 */
	private List<ProductVo> datas;

	/**
	 * 请求获取首页焦点图片数据返回值
	 */
	public static final int REQUEST_HOME_AD = 100;
	/**
	 * 请求获取首页数据返回值
	 */
	public static final int REQUEST_HOME_DATA = 101;
	/**
	 * 签到
	 */
	public static final int REQUEST_SIGN_IN = 102;

	/**
	 * 首页模板数据
	 */
	public static final int REQUEST_HOME_TEMPLATE = 103;

	/**
	 * Width in pixels, read once in onCreate. ListViewAdapter scales all its layout sizes from it.
	 */
	private int screenWidth;

	private MyListView lvDataListView;
	private LinearLayout hotSale;

	private HttpUtil http;

	private WhorlView whorlView;

	/**
	 * Overlay that holds whorlView. showProgressDlg and closeProgressDlg toggle it around each
	 * request.
	 */
	private View lyLoading;

	/**
	 * Three columns with 20 px taken off first; for example, 1080 px gives (1080 - 20) / 3 = 353.
	 */
	private int colWidth;
	/**
	 * Base address from the home-data reply. It prefixes relative picture and link paths in
	 * template items, and isOwnSiteUrl compares hosts against it.
	 */
	private String siteUrl;

	@Override
	protected synchronized void showProgressDlg() {
		// The overlay is made visible before the spinner starts; closeProgressDlg stops the
		// spinner first and then hides the overlay.
		lyLoading.setVisibility(View.VISIBLE);
		whorlView.start();
	}

	@Override
	protected synchronized void closeProgressDlg() {
		whorlView.stop();
		lyLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set after a pull-to-refresh starts a load and cleared by all three HttpUtil callbacks, so
	 * another pull while a reply is pending sends nothing. The first load from onCreateView does
	 * not set it.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		screenWidth = AppUtils.getScreenSize(getActivity()).x;
		colWidth = (screenWidth - 20) / 3;

		ads = new ArrayList<AdVo>();
		navigates = new ArrayList<NavigateVo>();
		datas = new ArrayList<ProductVo>();
		imgageLoader = ImageLoader.getInstance();

		// Inflated once with no parent and kept for the fragment's lifetime. The same view, with
		// its banner pager and hotSale block, is detached and re-added on every rebuild, including
		// after the fragment's view is recreated.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home_goods_list, null);
		hotSale = (LinearLayout) headerView.findViewById(R.id.hotSale);
		// Runs here because it needs getActivity() for the application context, and the listener
		// must exist before onCreateView calls getData.
		setupData();
	}

	private ImageView imgMQ;

	View headerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_home, container, false);

		v.findViewById(R.id.searchButtonView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(), SearchHistoryActivity.class));
			}
		});

		// Sends the sign-in request straight away without checking login. The server's reply alone
		// decides which message showRet shows.
		v.findViewById(R.id.signButtonView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});

		v.findViewById(R.id.scanButtonView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera permission is checked at runtime only from API 23; on older versions it
				// is granted at install, so the scanner opens directly.
				if (Build.VERSION.SDK_INT >= 23) {
					//如果没有权限
					if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						// Asked through the fragment, so that the answer reaches its
						// onRequestPermissionsResult; the request code 99 must match the case
						// there, which opens the scanner once permission is granted.
						requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 99);
					}else{
					startActivity(new Intent(getActivity(), CaptureActivity.class));
					}
				}else{
					startActivity(new Intent(getActivity(), CaptureActivity.class));
				}

			}
		});



		imgMQ = (ImageView) v.findViewById(R.id.img_mq_service);

		// Hidden at start if the stored flag says the service is off. setupHomeDataView stores a
		// fresh flag and may hide the icon, but nothing here shows it again.
		if (!Preferences.isSupportMQServcie()) {
			imgMQ.setVisibility(View.GONE);
		}
		imgMQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Customer service needs a valid token. Without one, the login screen opens with
				// request code 200 and a login prompt is shown.
				if (AppUtils.IsValidAccessToken()) {
					openCustomerService();
				} else {
					Intent intent = new Intent(getActivity(), UserLoginActivity.class);
					startActivityForResult(intent, 200);
					showToast(R.string.toast_login_prompts);
				}
			}
		});

		lyLoading = v.findViewById(R.id.lyLoading);
		// whorlView stays null if the layout has no loading block.
		if (lyLoading != null) {
			whorlView = (WhorlView) lyLoading.findViewById(R.id.whorl2);
		}

		// The pager lives in headerView, which is not in the list yet; setHomeGoodsHeaderView adds
		// it after the first reply.
		vpAdapter = new ViewPagerAdapter();
		((ViewPager) headerView.findViewById(R.id.vpAds)).setAdapter(vpAdapter);

		lvDataListView = (MyListView) v.findViewById(R.id.lvData);

		lvDataListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isLoading) {
					// 下载数据操作
					getData();
					isLoading = true;
				}
			}
		});

		lvDataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Passes the first visible row index to MyListView on every scroll event.
				lvDataListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		// The first load shows the overlay before the request; whichever callback answers closes
		// it.
		showProgressDlg();
		getData();
		return v;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// The only permission asked for is the camera, so the first grant result decides
			// whether the scanner opens.
			case 99:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startActivity(new Intent(getActivity(), CaptureActivity.class));
				} else {
					// On denial, a short toast asks the user to turn on camera permission by hand.
					Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	private void setupData() {
		// Built once with the application context. One listener serves all three request codes and
		// tells them apart by requestCode.
		http = new HttpUtil(getActivity().getApplicationContext(), new HttpUtil.HttpEventListener() {
			// After a timeout no template reply will follow, so the refresh state is reset and the
			// product header is put back here.
			public void OnTimeOut(int requestCode) {
				isLoading = false;
				lvDataListView.onRefreshComplete();
				closeProgressDlg();
				setHomeGoodsHeaderView();
			}

			public void OnSuccess(int requestCode, String content) {

				try {
					// The home-data and template replies rebuild the headers, so they first detach
					// all header views added so far, including the shared product header; the
					// sign-in reply keeps them. The three callbacks must each clear isLoading,
					// finish the refresh and close the loading view.
					if (requestCode == REQUEST_HOME_DATA || requestCode == REQUEST_HOME_TEMPLATE) {
						for (View view : headerViews) {
							lvDataListView.removeHeaderView(view);
						}
					}

					switch (requestCode) {
					case REQUEST_HOME_TEMPLATE:
						setupHomeTemplateView(content);
						break;
					case REQUEST_HOME_DATA:
						setupHomeDataView(content);
						// Read only after setupHomeDataView returns, so the template request has
						// already been sent. If a key is missing, the JSONException is only
						// logged: values read before the missing key are stored and later ones are
						// not.
						JSONObject jsonObject = new JSONObject(content).getJSONObject("Result");
						Preferences.setUA(jsonObject.getString("UserAgent"));
						Preferences.setZongShengUrl(jsonObject.getString("ZongShengUrl"));
						Preferences.setZongShengPayUrl(jsonObject.getString("ZongShengPayUrl"));
						break;
					case REQUEST_SIGN_IN:
						SignInVo ret = DataParser.getHomeSignIn(content);
						showRet(ret);
						Log.v("home", content);
						break;
					default:
						break;
					}
				} catch (HiDataException ex) {
					// The parser's message is shown as a long toast.
					Toast.makeText(getActivity(), ex.Message, Toast.LENGTH_LONG).show();
					// Home data that can't be read sends no template request, so the goods header
					// is put back here.
					if (requestCode == REQUEST_HOME_DATA) {
						setHomeGoodsHeaderView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Also reached after either caught exception, so a handled failure still ends the
				// refresh and hides the overlay.
				isLoading = false;
				lvDataListView.onRefreshComplete();
				closeProgressDlg();
			}

			// Shows the server's error message, resets the refresh state as a timeout does, and
			// restores the product header.
			public void OnError(int requestCode, int errorCode, String errorMsg) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
				isLoading = false;
				lvDataListView.onRefreshComplete();
				closeProgressDlg();
				setHomeGoodsHeaderView();
			}
		});
	}

	/**
	 * The shared product header is detached, then added after any template headers, so it sits
	 * below them once however often a load fails. A new adapter is set on every rebuild. The
	 * hot-sale block is hidden when the product list is empty and shown otherwise.
	 */
	private void setHomeGoodsHeaderView() {

		lvDataListView.removeHeaderView(headerView);
		lvDataListView.addHeaderView(headerView);
		// A fresh adapter recomputes its layout sizes from screenWidth and replaces whatever
		// adapter was set before.
		listAdapter = new ListViewAdapter();
		// Recorded so the next home-data or template reply detaches it with the template headers.
		headerViews.add(headerView);
		lvDataListView.setAdapter(listAdapter);
		// For example, 0 products hides the hot-sale block and 1 product shows it.
		if (datas != null && datas.size() <= 0) {
			hotSale.setVisibility(View.GONE);
		} else {
			hotSale.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 首页模版列表
	 */
	List<View> headerViews = new ArrayList<>();

	private void setupHomeTemplateView(String content) {

		DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic).cacheOnDisc(true)
				.build();

		// Reused for each module: cleared at the start of every pass, then filled with the views
		// that module's layout actually has, in id order 1 to 9 for pictures and 1 to 4 for
		// titles.
		ArrayList<ImageView> picViewList = new ArrayList<>();
		ArrayList<TextView> textViews = new ArrayList<>();

		// Parsed with fastjson. A null model or a null module list adds no template headers but
		// still reaches setHomeGoodsHeaderView at the end.
		HomeTemplateModel homeTemplateModel = com.alibaba.fastjson.JSONObject.parseObject(content, HomeTemplateModel.class);
		if (homeTemplateModel != null) {
			List<HomeTemplateModel.LModulesBean> templateList = homeTemplateModel.getLModules();
			if (templateList != null) {
				for (HomeTemplateModel.LModulesBean template : templateList) {
					// 清空资源
					picViewList.clear();
					textViews.clear();
					if (template != null) {
						// The layout is chosen by module type and inflated without a parent.
						View view = LayoutInflater.from(getActivity()).inflate(getTemplateViewId(template), null);
						ImageView goodsView1 = (ImageView) view.findViewById(R.id.iv_goods_1);
						ImageView goodsView2 = (ImageView) view.findViewById(R.id.iv_goods_2);
						ImageView goodsView3 = (ImageView) view.findViewById(R.id.iv_goods_3);
						ImageView goodsView4 = (ImageView) view.findViewById(R.id.iv_goods_4);
						ImageView goodsView5 = (ImageView) view.findViewById(R.id.iv_goods_5);
						ImageView goodsView6 = (ImageView) view.findViewById(R.id.iv_goods_6);
						ImageView goodsView7 = (ImageView) view.findViewById(R.id.iv_goods_7);
						ImageView goodsView8 = (ImageView) view.findViewById(R.id.iv_goods_8);
						ImageView goodsView9 = (ImageView) view.findViewById(R.id.iv_goods_9);
						MultiImagesView multiImagesView = (MultiImagesView) view.findViewById(R.id.establish_images);
						TextView textView1 = (TextView) view.findViewById(R.id.tv_goods1);
						TextView textView2 = (TextView) view.findViewById(R.id.tv_goods2);
						TextView textView3 = (TextView) view.findViewById(R.id.tv_goods3);
						TextView textView4 = (TextView) view.findViewById(R.id.tv_goods4);
						// 为了避免底部控件为null报错，这里需要判断非空
						if (textView1 != null) {
							textViews.add(textView1);
						}
						if (textView2 != null) {
							textViews.add(textView2);
						}
						if (textView3 != null) {
							textViews.add(textView3);
						}
						if (textView4 != null) {
							textViews.add(textView4);
						}
						if (goodsView1 != null) {
							picViewList.add(goodsView1);
						}
						if (goodsView2 != null) {
							picViewList.add(goodsView2);
						}
						if (goodsView3 != null) {
							picViewList.add(goodsView3);
						}
						if (goodsView4 != null) {
							picViewList.add(goodsView4);
						}
						if (goodsView5 != null) {
							picViewList.add(goodsView5);
						}
						if (goodsView6 != null) {
							picViewList.add(goodsView6);
						}
						if (goodsView7 != null) {
							picViewList.add(goodsView7);
						}
						if (goodsView8 != null) {
							picViewList.add(goodsView8);
						}
						if (goodsView9 != null) {
							picViewList.add(goodsView9);
						}

						if (template.getContent() != null && template.getContent().getDataset() != null) {
							// Item i fills slot i. For example, a layout with four picture views
							// and six items shows items 0 to 3; items 4 and 5 get no picture, but
							// multiImagesView still receives them.
							for (int i = 0; i < template.getContent().getDataset().size(); i++) {
								final HomeTemplateModel.LModulesBean.ContentBean.DatasetBean item = template.getContent()
										.getDataset().get(i);
								if (textViews.size() > i) {
									textViews.get(i).setText(item.getShowtitle());
								}
								if (i < picViewList.size()) {
									picViewList.get(i).setScaleType(ScaleType.FIT_XY);

									// 相对url
									if (!TextUtils.isEmpty(siteUrl) && !item.getPic().startsWith("http")) {
										// A relative picture path is made absolute; with siteUrl S
										// and pic "img/a.jpg" it becomes S + "img/a.jpg". The item
										// itself is changed, so multiImagesView later gets the
										// absolute path.
										item.setPic(siteUrl + item.getPic());
									}
									imgageLoader.displayImage(item.getPic(), picViewList.get(i), option);

									// Link type "1" with a "hishop" prefix opens product detail
									// using the text after the last slash, so ".../57" gives "57".
									// Type "30" opens category search using the text after the
									// last "=", so "cid=12" gives "12". Anything else goes through
									// onWebClickListener.
									String link = item.getLink();
									if (!TextUtils.isEmpty(item.getLinkType()) && !TextUtils.isEmpty(item.getLink())
											&& item.getLinkType().equals("1") && item.getLink().startsWith("hishop")) {
										final String strId = link.substring(link.lastIndexOf("/") + 1, link.length());
										picViewList.get(i).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// 点击进入产品详情
												Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
												intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, strId);
												startActivity(intent);
											}
										});
									} else if (!TextUtils.isEmpty(item.getLinkType()) && !TextUtils.isEmpty(item.getLink())
											&& item.getLinkType().equals("30")) {
										final String cid = link.substring(link.lastIndexOf("=") + 1, link.length());
										picViewList.get(i).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getActivity(), SearchProductActivity.class);
												intent.putExtra("search_category", cid);
												startActivity(intent);
											}
										});
									} else {// 链接
										// Relative links get the siteUrl prefix, as pictures do.
										// The tag is stored as "link,title", which
										// onWebClickListener splits at commas. These views come
										// from a layout and have ids, so they take its
										// path-checking branch.
										if (!TextUtils.isEmpty(siteUrl) && link != null && !link.startsWith("http")) {
											link = siteUrl + link;
											item.setLink(link);
										}
										picViewList.get(i).setTag(R.id.tag_url, link + "," + item.getShowtitle());
										picViewList.get(i).setTag(R.id.tag_type, 0);
										picViewList.get(i).setOnClickListener(onWebClickListener);
									}

								}

							}

							//转场特效实现
							if (multiImagesView != null) {
								// Receives the whole dataset together with siteUrl and the
								// fragment itself.
								multiImagesView.start(template.getContent().getDataset(), true,siteUrl,this);
							}
						}

						// Modules are appended in list order, above the product header, and
						// recorded so the next reply removes them.
						headerViews.add(view);
						lvDataListView.addHeaderView(view);
					}
				}
			}
		}
		// The product header always goes last, after every module.
		setHomeGoodsHeaderView();
	}

	/**
	 * 获取模版View Id
	 * @param item
	 * @return
	 */
	private int getTemplateViewId(HomeTemplateModel.LModulesBean item) {
		// This is the default for any type not listed below; for example, type 24 or type 5 both
		// get the twenty_four layout.
		int i = R.layout.item_home_template_twenty_four;
		switch (item.getType()) {
		case 20:
			i = R.layout.item_home_template_twenty;
			break;
		case 21:
			i = R.layout.item_home_template_twenty_one;
			break;
		case 22:
			i = R.layout.item_home_template_twenty_two;
			break;
		case 23:
			i = R.layout.item_home_template_twenty_three;
			break;

		case 9:
			i = R.layout.item_home_template_nine;
			break;

		case 8:
			i = R.layout.item_home_template_eight;
			break;
		}
		return i;
	}

	private void setupHomeDataView(String content) throws HiDataException, JSONException {

		// siteUrl is set first, so the template reply requested at the end can resolve relative
		// paths.
		siteUrl = DataParser.getSiteUrl(content);

		if (ads != null) {
			ads.clear();
		}
		Log.i("Tag", content);
		// A HiDataException from any parser call leaves the method before the template request,
		// and OnSuccess then restores the product header.
		ads.addAll(DataParser.getHomeAds(content));

		vpAdapter.notifyDataSetChanged();

		// The flag is stored for the next onCreateView; the icon is hidden now if the service is
		// off.
		Preferences.setIsSupportMqService(DataParser.isSupportMQService(content));
		if (!DataParser.isSupportMQService(content)) {
			imgMQ.setVisibility(View.GONE);
		}


		if (navigates.size() > 0) {
			navigates.clear();
		}
		navigates.addAll(DataParser.getHomeNavigate(content));

		if (datas != null) {
			datas.clear();
		}
		datas.addAll(DataParser.getHomeItems(content));
		// The attached list is told of the new products before it lays out again.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

		// Chains the second request. Its reply rebuilds the template headers and the product
		// header.
		getHomeTemplateData();
	}

	/**
	 * 打开美洽客服
	 */
	private void openCustomerService() {
		// With no stored member, the client info map stays empty and no customized id is set.
		// Otherwise the real name is used as both the name and the customized id.
		UserInfoVo data = Preferences.getMemberinfo();
		HashMap<String, String> clientInfo = new HashMap<String, String>();
		if(data!=null){
			clientInfo.put("name", data.realName);
		}
		MQIntentBuilder builder = new MQIntentBuilder(getActivity())
				.setClientInfo(clientInfo);
		if (data != null) {
			builder = builder.setCustomizedId(data.realName);
		}
		Intent mqIntent = builder.build();
		startActivity(mqIntent);
	}

	private void getData() {
		// Requests the getDefaultData action on the configured REST server; OnSuccess handles the
		// reply as REQUEST_HOME_DATA.
		String url = app.getAppConfig().RestfulServer + "/AppShop/AppShopHandler.ashx?action=getDefaultData";
		http.get(url, REQUEST_HOME_DATA, -1);
	}

	private void showRet(SignInVo ret) {
		String msg = "未知错误";
		// Status 1 with Points 3 gives "签到成功！ +3分", and status 1 with 0 points gives a plain
		// success message. Status 2 means already signed in, and 0 means failure. Any other status
		// keeps the "未知错误" default.
		switch (ret.Status) {
		case 1:
			if (ret.Points > 0) {
				msg = "签到成功！ +" + ret.Points + "分";
			} else {
				msg = "签到成功！";
			}
			break;
		case 2:
			msg = "你已签到！";
			break;

		case 0:
			msg = "签到失败！";
			break;
		}
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		// The toast is pinned to the top-start corner, 60 dp down from the top.
		toast.setGravity(Gravity.TOP | Gravity.START, 0, ViewUtil.dpToPx(mContext, 60));
		toast.show();
	}

	private void signIn() {
		// The stored access token is appended as the SessionId query value.
		String url = app.getAppConfig().RestfulServer + "/AppShop/AppShopHandler.ashx?action=signIn&SessionId=";
		url += Preferences.getAccessToken();
		http.get(url, REQUEST_SIGN_IN, -1);
	}

	/**
	 * 判断链接是否指向本站（站点地址或接口服务器）
	 */
	private boolean isOwnSiteUrl(String strUrl) {
		// Hosts are compared case-insensitively, so "Shop.A" matches "shop.a". A string with no
		// host, such as "page:Shake" or a relative path, returns false.
		String host = Uri.parse(strUrl).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		if (!TextUtils.isEmpty(siteUrl) && host.equalsIgnoreCase(Uri.parse(siteUrl).getHost())) {
			return true;
		}
		String server = app.getAppConfig().RestfulServer;
		// Falls back to the REST server's host; if the server address is empty, the result is
		// false.
		return !TextUtils.isEmpty(server) && host.equalsIgnoreCase(Uri.parse(server).getHost());
	}

	/**
	 * 获取首页模板数据
	 */
	private void getHomeTemplateData(){
		// The template address comes from the app config; the reply is handled as
		// REQUEST_HOME_TEMPLATE.
		String url = app.getAppConfig().getHomeTemplate();
		http.get(url, REQUEST_HOME_TEMPLATE, -1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Holds the views of one two-cell product row. It is kept in the row's tag, so recycled rows
	 * skip findViewById.
	 */
	protected static class ViewHolder {
		TextView titleLeftTextView;
		TextView priceLeftTextView;
		ImageView avatorLeftImageView;
		TextView titleRightTextView;
		TextView priceRightTextView;
		ImageView avatorRightImageView;
		View lyLeftBox;
		View lyRightBox;

	}

	/**
	 * Shared by banner views and template pictures. It reads the tapped view's tag_url and
	 * dispatches on its prefix or exact value.
	 */
	public OnClickListener onWebClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getTag(R.id.tag_url) != null) {

				// The parsed URL is used only for the log line and the path check in the template
				// branch.
				URL url = null;
				try {
					url = new URL(v.getTag(R.id.tag_url).toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// tel:// 和 page: 链接不是合法的 URL，此时 url 为 null
				if (url != null) {
					System.out.println(url.getPath() + "----------------------");
				}

				// Banner tags hold only the ad URL, so title stays empty. A template tag "X,Sale"
				// gives link "X" and title "Sale". Only the text before the first comma is used as
				// the link.
				String[] urlPara = v.getTag(R.id.tag_url).toString().split(",");
				String strUrl = urlPara[0];
				String title = "";
				if (urlPara.length > 1) {
					title = urlPara[1];
				}
				if (strUrl != null && !strUrl.isEmpty()) {
					if (strUrl.startsWith("tel://")) {
						final String phoneString = strUrl.replace("tel://", "");
						Dialog phoneDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_dial))
								.setMessage(phoneString).setPositiveButton(R.string.button_title_dial, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneString));
								if (ActivityCompat.checkSelfPermission(getActivity(),
										Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
									getActivity().startActivity(myIntentDial);
								}
							}
						}).setNegativeButton(R.string.button_title_cancel, null).create();
						// 显示
						phoneDialog.setCancelable(false);
						phoneDialog.show();
						return;
					}

					if (strUrl.startsWith("http")) {
						// Banner ImageViews are created in code and have no id, so only banners
						// take this branch. Template image views come from layouts, have ids,
						// and go to the branch that checks the URL path.
						if (v.getId() == View.NO_ID) {
							// A banner that points at the app_url string does nothing.
							if (strUrl.equals(getString(R.string.app_url))) {
								return;
							}
							if (AppUtils.IsValidAccessToken()) {
								Intent intent = new Intent(getActivity(), WebViewActivity.class);
								String temp = "?";
								// The session is added with the right separator: "A/p" becomes
								// "A/p?sessionid=T&clienttype=app", and "A/p?id=3" becomes
								// "A/p?id=3&sessionid=T&clienttype=app". Only links on this site
								// or the REST server get it.
								if (strUrl.contains("?")) {
									temp = "&";
								}
								String tmpstrUrl = strUrl;
								if (isOwnSiteUrl(strUrl)) {
									tmpstrUrl = strUrl + temp + "sessionid=" + Preferences.getAccessToken() + "&clienttype="
											+ "app";
								}
								intent.putExtra("webUrl", tmpstrUrl);
								intent.putExtra("webTitle", title);
								startActivity(intent);

							} else {

								// Without a valid token, the prompt is always shown, but the login
								// screen opens only when no token is stored at all. An expired
								// token therefore gets just the toast.
								showToast(R.string.toast_login_prompts);
								String token = Preferences.getAccessToken();
								if (token.isEmpty()) {
									Intent intent = new Intent(getActivity(), UserLoginActivity.class);
									startActivity(intent);
								}
							}

						} else {
							// A link made of scheme and host only has an empty path and shows the
							// coming-soon toast; a link with any path goes on to the login check.
							if (url.getPath().equals("")) {
								Toast.makeText(getContext(), "敬请期待,正在建设中..", Toast.LENGTH_SHORT).show();
							} else {
								if (AppUtils.IsValidAccessToken()) {
									Intent intent = new Intent(getActivity(), WebViewActivity.class);
									String temp = "?";
									if (strUrl.contains("?")) {
										temp = "&";
									}
									String tmpstrUrl = strUrl;
									if (isOwnSiteUrl(strUrl)) {
										tmpstrUrl = strUrl + temp + "sessionid=" + Preferences.getAccessToken()
												+ "&clienttype=" + "app";
									}
									intent.putExtra("webUrl", tmpstrUrl);
									intent.putExtra("webTitle", title);
									startActivity(intent);
								} else {

									showToast(R.string.toast_login_prompts);
									String token = Preferences.getAccessToken();
									if (token.isEmpty()) {
										Intent intent = new Intent(getActivity(), UserLoginActivity.class);
										startActivity(intent);
									}
								}
							}
						}
					} else if (strUrl.equals("page:FightGroupList")) {
						Intent intent = new Intent(getActivity(), GroupListProductActivity.class);
						intent.putExtra("title", "拼团");
						startActivity(intent);
					} else if (strUrl.equals("page:MyFightGroups")) {
						Intent intent =new Intent(getActivity(), MygroupListActivity.class);
						startActivity(intent);
					} else if (strUrl.equals("page:OrderCenter")) {
						((HiApplication) getActivity().getApplication()).getMain().changeTabs(2);
					} else if (strUrl.equals("page:ShoppingCart")) {
						((HiApplication) getActivity().getApplication()).getMain().changeTabs(2);
					} else if (strUrl.equals("page:Category")) {
						((HiApplication) getActivity().getApplication()).getMain().changeTabs(1);
					} else if (strUrl.equals("page:OrderList")) {
						// The order list opens with status "0" only for a logged-in user.
						// Otherwise only the prompt is shown and no login screen opens; the Shake
						// entry below works the same way.
						if (AppUtils.IsValidAccessToken()) {
							Intent intent = new Intent(getActivity(), ProductOrdersActivity.class);
							intent.putExtra(ProductOrdersActivity.INTENT_PARAM_STATUS, "0");
							startActivity(intent);
						} else {

							showToast(R.string.toast_login_prompts);
						}
					} else if (strUrl.equals("page:Shake")) {
						if (AppUtils.IsValidAccessToken()) {
							Intent intent = new Intent(getActivity(), LotteryActivity.class);
							intent.putExtra("points", "0");
							startActivity(intent);
						} else {

							showToast(R.string.toast_login_prompts);
						}

					}
				}
			}
		}
	};

	/**
	 * The shared image loader singleton, fetched in onCreate and used by banners, template
	 * pictures and product rows.
	 */
	private ImageLoader imgageLoader;

	public class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Caches each banner ImageView after it is first created. destroyItem only detaches a view
		 * from the pager, so later instantiateItem calls re-add the cached view.
		 */
		public List<View> mListViews = new ArrayList<View>();

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView view = null;
			// A position past the end of the cache creates a new view and appends it to the cache.
			if (position >= mListViews.size()) {

				view = new ImageView(getActivity());
				view.setAdjustViewBounds(true);
				view.setScaleType(ScaleType.FIT_XY);
				((ViewPager) container).addView(view);
				mListViews.add(view);
			} else {
				view = (ImageView) mListViews.get(position);
				((ViewPager) container).addView(view);
			}

			DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
					.showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic).cacheOnDisc(true)
					.build();

			// Every instantiation reloads the picture and resets the tags from the current ads, so
			// a reused view shows the refreshed ad. The view has no id, so taps take the banner
			// branch.
			imgageLoader.displayImage(ads.get(position).Picture, view, option);
			view.setTag(R.id.tag_url, ads.get(position).Url);
			view.setTag(R.id.tag_name, ads.get(position).Name);
			view.setOnClickListener(onWebClickListener);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class ListViewAdapter extends BaseAdapter {
		private RelativeLayout.LayoutParams adImageView1LayoutParams;

		private RelativeLayout.LayoutParams adImageView2LayoutParams;
		private RelativeLayout.LayoutParams adImageView3LayoutParams;

		private RelativeLayout.LayoutParams adImageView4LayoutParams;
		private RelativeLayout.LayoutParams adImageView5LayoutParams;

		private RelativeLayout.LayoutParams adImageView6LayoutParams;
		private RelativeLayout.LayoutParams adImageView7LayoutParams;

		public ListViewAdapter() {
			// Sizes are scaled from a 640 px design width. At 1080 px the rate is 1.6875, so w1 =
			// 371, h1 = 597, w2 = 351, h2 = 297, w3 = 539 and h3 = 202.
			double rate = screenWidth * 1.0 / 640;

			int w1 = (int) (220.0 * rate);
			int h1 = (int) (354.0 * rate);

			int w2 = (int) (208.0 * rate);
			int h2 = (int) (176.0 * rate);

			int w3 = (int) (screenWidth * 1.0 - 2) / 2;
			int h3 = (int) (120.0 * rate);

			adImageView1LayoutParams = new RelativeLayout.LayoutParams(w1, h1);
			adImageView2LayoutParams = new RelativeLayout.LayoutParams(w2, h2);
			adImageView3LayoutParams = new RelativeLayout.LayoutParams(w2, h2);
			adImageView4LayoutParams = new RelativeLayout.LayoutParams(w2, h2);
			adImageView5LayoutParams = new RelativeLayout.LayoutParams(w2, h2);

			adImageView6LayoutParams = new RelativeLayout.LayoutParams(w3, h3);
			adImageView7LayoutParams = new RelativeLayout.LayoutParams(w3, h3);

			// Fills the gap left after the tall image and two columns. At 1080 px this is 1080 - 1
			// - 371 - 702 = 6, and the top margin below is 597 - 594 = 3.
			adImageView2LayoutParams.leftMargin = screenWidth - 1 - w1 - w2 * 2;
			adImageView2LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.homeADImageView1);

			adImageView4LayoutParams.leftMargin = screenWidth - 1 - w1 - w2 * 2;
			adImageView4LayoutParams.topMargin = (h1 - h2 * 2);
			adImageView4LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.homeADImageView1);
			adImageView4LayoutParams.addRule(RelativeLayout.BELOW, R.id.homeADImageView2);

			adImageView3LayoutParams.leftMargin = 1;
			adImageView3LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.homeADImageView2);

			adImageView5LayoutParams.leftMargin = 1;
			adImageView5LayoutParams.topMargin = (h1 - h2 * 2);
			adImageView5LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.homeADImageView4);
			adImageView5LayoutParams.addRule(RelativeLayout.BELOW, R.id.homeADImageView3);

			// At 1080 px this is 1080 - 1078 = 2.
			adImageView7LayoutParams.leftMargin = screenWidth - w3 * 2;
			adImageView7LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.homeADImageView6);

			// Two square product images share the width minus 45 dp. For example, at 1080 px with
			// 45 dp equal to 135 px, each image is 472 px square.
			imageWidth = (screenWidth - ViewUtil.dpToPx(mContext, 45)) / 2;
			productLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
			productLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		}

		@Override
		public int getCount() {
			// Rows hold two products plus one extra row. For example, 5 products give 2 + 1 + 1 =
			// 4 rows, 4 products give 3 rows and 0 products give 1 row.
			return datas.size() / 2 + (datas.size() % 2) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 is recycled separately from the other rows, although both types inflate the
			// same layout.
			if (position <= 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LinearLayout.LayoutParams productLayoutParams;

		private int imageWidth;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ly_home_item, null);
				holder.lyLeftBox = convertView.findViewById(R.id.ly_left);
				holder.lyRightBox = convertView.findViewById(R.id.ly_right);
				holder.titleLeftTextView = (TextView) convertView.findViewById(R.id.tvLeftTitle);
				holder.priceLeftTextView = (TextView) convertView.findViewById(R.id.tvLeftPrice);
				holder.avatorLeftImageView = (ImageView) convertView.findViewById(R.id.imgLeftAvatar);

				holder.titleRightTextView = (TextView) convertView.findViewById(R.id.tvRightTitle);
				holder.priceRightTextView = (TextView) convertView.findViewById(R.id.tvRightPrice);
				holder.avatorRightImageView = (ImageView) convertView.findViewById(R.id.imgRightAvatar);

				holder.avatorLeftImageView.setLayoutParams(productLayoutParams);
				holder.avatorRightImageView.setLayoutParams(productLayoutParams);

				holder.lyLeftBox.setOnClickListener(onProductClickListener);
				holder.lyRightBox.setOnClickListener(onProductClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DisplayImageOptions option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
					.showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic).cacheOnDisc(true)
					.build();

			// Both cells are hidden first, because a recycled row may still show an earlier
			// product.
			holder.lyLeftBox.setVisibility(View.GONE);
			holder.lyRightBox.setVisibility(View.GONE);
			if (position * 2 < datas.size()) {
				ProductVo product = datas.get(position * 2);
				if (product != null) {
					holder.lyLeftBox.setVisibility(View.VISIBLE);
					holder.titleLeftTextView.setText(product.Name);
					holder.lyLeftBox.setTag(product.Id);
					holder.priceLeftTextView.setText(String.format("¥%s", product.Price));

					imgageLoader.displayImage(product.getNormalPicture(), holder.avatorLeftImageView, option);
				}
			}

			// The right cell shows when its product exists. When the list size equals position * 2
			// it is GONE; otherwise it is INVISIBLE. For example, with 5 products, row 2 shows
			// product 4 on the left and keeps an invisible right cell, while row 3 has no left
			// cell and keeps an invisible right cell.
			if (datas.size() > position * 2 + 1) {
				holder.lyRightBox.setVisibility(View.VISIBLE);

				ProductVo product = datas.get(position * 2 + 1);
				holder.lyRightBox.setTag(product.Id);
				holder.titleRightTextView.setText(product.Name);

				holder.priceRightTextView.setText(String.format("¥%s", product.Price));

				imgageLoader.displayImage(product.getNormalPicture(), holder.avatorRightImageView, option);
			} else if (datas.size() == position * 2) {
				holder.lyRightBox.setVisibility(View.GONE);
			} else {
				holder.lyRightBox.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * The tag is the product Id set in getView. A missing or empty tag is ignored.
	 */
	private View.OnClickListener onProductClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String strId = v.getTag().toString();
				// 点击进入产品详情
				if (strId != null && !strId.isEmpty()) {
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra(ProductDetailActivity.INTENT_PARAM_ID, strId);
					startActivity(intent);
				}
			}
		}
	};
}
