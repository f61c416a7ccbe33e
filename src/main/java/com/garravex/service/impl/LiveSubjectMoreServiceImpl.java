/*
 * Wraps HTTP calls for live lists, course details, chat, flowers, polls, treasure digging and
 * in-room rewards, and keeps the most recently parsed response of each in a field that callers
 * read through getters. Each load method builds a query or form map, or a raw query string, and
 * sends it through the OkHttpClient singleton with a GsonResponseHandler typed to the expected
 * model. On success the handler stores the model and then invokes the XSCallBack; most successes
 * pass null, so callers read the data through the getters once the callback fires. Failures reach
 * the callback as a Result built from the response. Paged lists keep their page counters in
 * fields: a refresh resets the counter to 1 and clears the list on success, and each Next method
 * bumps the counter before loading and appending.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ChatInfoModel;
import com.garravex.bean.CorrelationRecommendData;
import com.garravex.bean.CorrelationRecommendModel;
import com.garravex.bean.DigTreasureModel;
import com.garravex.bean.FlowersModel;
import com.garravex.bean.LiveCourseData;
import com.garravex.bean.LiveExchangeModel;
import com.garravex.bean.LiveListData;
import com.garravex.bean.LiveStatusData;
import com.garravex.bean.LiveVipListModel;
import com.garravex.bean.LivingDetailModel;
import com.garravex.bean.LivingListItemModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.bean.OpenCourseRegisterModel;
import com.garravex.bean.PerGiftScoreModel;
import com.garravex.bean.PollInstanceLastPollModel;
import com.garravex.bean.PolyvLivingModel;
import com.garravex.bean.StudentListData;
import com.garravex.bean.StudentListModel;
import com.garravex.bean.TencentLiveModel;
import com.garravex.bean.UserExchangeModel;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Headers;

/**
 * State lives between calls: a getter returns the field's initial value until a matching load
 * succeeds, and after that whatever the latest stored response was. The list fields grow by
 * appends until a refresh clears them, and getters hand out the same list objects, so callers see
 * later changes.
 */
public class LiveSubjectMoreServiceImpl {
	private LivingDetailModel liveDetailModel;
	/**
	 * Collects the pages loaded by loadStudentListData, appending each page in the order its
	 * success handler runs.
	 */
	private List<StudentListModel> studentListModels = new ArrayList<>();
	/**
	 * Page counter for the student list only. It starts at 0, so calling loadStudentListDataNext
	 * before any refresh first raises it to 1 and requests page 1.
	 */
	private int studentPageIndex;
    private LiveCourseData liveCourseData = null;
    private LiveStatusData liveStatusData = null;
    /**
     * Filled only by loadHotLiveList; a successful refresh clears it, and later pages are
     * appended.
     */
    private List<NewLiveItemModel> mOpenList = new ArrayList<>();
    public List<NewLiveItemModel> getOpenList() {
		return mOpenList;
	}

	public PerGiftScoreModel getPerGiftScoreModel() {
		return mPerGiftScoreModel;
	}

	public DigTreasureModel getDigTreasureModel() {
		return mDigTreasureModel;
	}

	public LiveVipListModel getLiveVipListModel() {
		return mLiveVipListModel;
	}

	private DigTreasureModel mDigTreasureModel;
	private PerGiftScoreModel mPerGiftScoreModel;
    private LiveVipListModel mLiveVipListModel;

	public ChatInfoModel getChatInfoModel() {
		return chatInfoModel;
	}

	private ChatInfoModel chatInfoModel;
	public LivingDetailModel getLiveDetailModel() {
		return liveDetailModel;
	}

	public List<StudentListModel> getStudentListModels() {
		return studentListModels;
	}

	/**
	 * One counter is shared by loadLivingListItemModels, loadHotLiveList,
	 * newLoadLivingListItemModels and their Next methods, so refreshing or advancing any one of
	 * these lists also moves the page the others will request.
	 */
	private int currentPageIndex = 1;
    public LiveCourseData getLiveCourseData() {
        return liveCourseData;
    }

    public LiveStatusData getLiveStatusData() {
        return liveStatusData;
    }

	/**
	 * Starts as an empty model rather than null, and is replaced only by a response whose data is
	 * non-null, so the getter never returns null.
	 */
	private PollInstanceLastPollModel pollInstanceLastPollModel = new PollInstanceLastPollModel();

	private UserExchangeModel mUserExchangeModel;
	private LiveExchangeModel mLiveExchangeModel;
	private FlowersModel flowersModel;
    public PollInstanceLastPollModel getPollInstanceLastPollModel() {
		return pollInstanceLastPollModel;
	}

    public UserExchangeModel getUserExchangeModel() {
	    return mUserExchangeModel;
    }
	public LiveExchangeModel getLiveExchangeModel() {
		return mLiveExchangeModel;
	}
	public FlowersModel getFlowersModel() {
		return flowersModel;
    }
    private PolyvLivingModel polyvLivingModel;
	public PolyvLivingModel getPolyvLivingModel() {
		return polyvLivingModel;
	}
    private LivingListItemModel livingListItemModel;
	/**
	 * Appended to by loadLivingListItemModels; the success handler clears it only when the call
	 * was a refresh.
	 */
	private List<LivingListItemModel> livingListItemModels = new ArrayList<>();
	/**
	 * Appended to by newLoadLivingListItemModels under the same refresh-then-append rule.
	 */
	private List<NewLiveItemModel> newLivingListItemModels = new ArrayList<>();
	/**
	 * Appended to by loadCorrelationRecommend; cleared only on a refresh.
	 */
	private List<CorrelationRecommendModel> correlationRecommendModels = new ArrayList<>();
	/**
	 * 获取相关推荐
	 *
	 * @return
	 */
	public List<CorrelationRecommendModel> getCorrelationRecommendModels() {
		return correlationRecommendModels;
	}

	public LivingListItemModel getLivingListItemModel() {
        return livingListItemModel;
    }
	public List<LivingListItemModel> getLivingListItemModels() {
		return livingListItemModels;
	}
	public List<NewLiveItemModel> getNewLivingListItemModels() {
		return newLivingListItemModels;
	}
	/**
	 * 获取直播列表
	 * @param context
	 * @param xsCallBack
	 * @param isRefresh
	 * @param categoryId
	 * @param perPageCount
     */
	public void loadLivingListItemModels(Context context, final XSCallBack xsCallBack, final boolean isRefresh,Integer categoryId,Integer perPageCount) {
		// The page restarts at 1, but the list is cleared only later, on success, so a failed
		// refresh keeps the old items on screen.
		if (isRefresh) {
			currentPageIndex = 1;
		}
		// The request sends type=0 and no tagId. For example, page 2 of category 5 with 20 per
		// page gives type=0, categoryId=5, page=2, per-page=20.
		Map<String, String> params = getRequestParams(0, categoryId, null, currentPageIndex,perPageCount);
		OkHttpClient.getInstance(context).get(ApiConstants.getLoadLivingListItemModels(), params, new GsonResponseHandler<List<LivingListItemModel>>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, List<LivingListItemModel> models) {
				// Clearing right before the append leaves only the fresh first page in the list.
				if (isRefresh) {
					livingListItemModels.clear();
				}

				// A null body or an empty page leaves the list unchanged. The callback still gets
				// null, so this method's success callback looks the same whether or not items were
				// added.
				if (models != null) {
					if (models.size() > 0){
						livingListItemModels.addAll(models);
					}
					else{
						L.d("已加载完所有数据");
					}
				}

				xsCallBack.onCall(null);
			}
		});
	}

	/**
	 * 加载下一页视屏列表
	 * @param context
	 * @param xsCallBack
     */
    public void loadLivingListItemModelsNext(Context context, final XSCallBack xsCallBack,Integer categoryId) {
		// The shared counter advances before the request and is not rolled back if it fails. Every
		// next page asks for 20 items, whatever size the first page used.
		currentPageIndex++;
		loadLivingListItemModels(context, xsCallBack, false, categoryId, 20);
	}

	/**
	 * 加载热门直播
	 * @param context
	 * @param xsCallBack
	 * @param isCache
	 * @param refresh
	 * @param categoryId
	 * @param perPageCount
     */
	public void loadHotLiveList(Context context, final XSCallBack xsCallBack,boolean isCache,final boolean refresh,int categoryId,int perPageCount) {
		// With isCache true, isReadCache=true goes into the extra map passed to OkHttpClient.get;
		// with isCache false that map stays null.
		Map<String, String> headerParams = null;
		if (isCache) {
			headerParams = new HashMap<>();
			headerParams.put("isReadCache","true");
		}
		if(refresh){
			currentPageIndex = 1;
		}
		Map<String, String> params = getRequestParams(0, categoryId, null, currentPageIndex,perPageCount);
		OkHttpClient.getInstance(context).get(ApiConstants.getLoadHotLiveList(), params,headerParams, new GsonResponseHandler<LiveListData>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				L.e(throwable.getMessage());
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, LiveListData model) {
				if (refresh) {
					mOpenList.clear();
				}

				// An empty or missing data list reaches the callback as a Result with an empty
				// body and a null throwable, and the method then returns early. A caller can tell
				// this end-of-data case from a normal page, which gets null. A null model still
				// falls through to onCall(null).
				if (model != null) {
					if(model.getData()!=null&&model.getData().size()>0){
						mOpenList.addAll(model.getData());
					}else{
						xsCallBack.onCall(new Result(statusCode, headers, "",null));
						L.d("已加载完所有数据");
						return;
					}
				}
				xsCallBack.onCall(null);
			}
		});
	}

	/**
	 * 线上直播
	 * @param context
	 * @param xsCallBack
	 * @param isCache
	 * @param refresh
	 * @param categoryId
	 * @param perPageCount
     */
	public void newLoadLivingListItemModels(Context context, final XSCallBack xsCallBack,boolean isCache,final boolean refresh,Integer categoryId,Integer perPageCount) {
		// This counter is the same one the other list loaders use, so a refresh here also resets
		// their paging.
		if (refresh) {
			currentPageIndex = 1;
		}
		Map<String, String> params = getRequestParams(0, categoryId, null, currentPageIndex,perPageCount);
		Map<String, String> headerParams = null;
		if (isCache) {
			headerParams = new HashMap<>();
			headerParams.put("isReadCache","true");
		}

		OkHttpClient.getInstance(context).get(ApiConstants.getNewLoadLivingListItemModels(), params,headerParams, new GsonResponseHandler<LiveListData>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, LiveListData model) {
				if (refresh) {
					newLivingListItemModels.clear();
				}
				// Same end-of-data rule as loadHotLiveList, applied to newLivingListItemModels: a
				// non-null Result on success means no items were added.
				if (model != null) {
					if(model.getData()!=null&&model.getData().size()>0){
						newLivingListItemModels.addAll(model.getData());
					}else{
						xsCallBack.onCall(new Result(statusCode, headers, "",null));
						L.d("已加载完所有数据");
						return;
					}
				}

				xsCallBack.onCall(null);
			}
		});
	}

    /**
     * 加载下一页视屏列表
     * @param context
     * @param xsCallBack
     */
    public void newLoadLivingListItemModelsNext(Context context, final XSCallBack xsCallBack,Integer categoryId) {
        // Requests 8 items per page and never sets the cache header; the shared counter stays
        // advanced even if the request fails.
        currentPageIndex++;
        newLoadLivingListItemModels(context, xsCallBack,false,false, categoryId, 8);
    }

	/**
	 * 加载下一页热门直播
	 * @param context
	 * @param xsCallBack
	 * @param categoryId
     */
	public void loadHotLiveListNext(Context context, final XSCallBack xsCallBack,Integer categoryId) {
		// Same as the other Next methods: it bumps the shared counter first, then loads 8 items
		// with no cache header and no clearing.
		currentPageIndex++;
		loadHotLiveList(context, xsCallBack,false,false, categoryId, 8);
	}

	/**
	 * 投票
	 *
	 * @param context
	 * @param xsCallBack
	 * @param pollId
     */
	public void loadPollInstanceLastPoll(Context context, final XSCallBack xsCallBack, String pollId) {
		// The poll id only goes into the URL that ApiConstants builds; no query map is sent.
		OkHttpClient.getInstance(context).get(ApiConstants.getPollInstanceLastPoll(pollId), new GsonResponseHandler<PollInstanceLastPollModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, PollInstanceLastPollModel model) {
				// A null body or a body without data keeps the previous poll model, but the caller
				// is still told the call succeeded.
				if (model != null && model.getData() != null) {
					pollInstanceLastPollModel = model;
				}
				xsCallBack.onCall(null);
			}
		});
	}



	/**
	 * Each non-null argument adds one key, with isMy sent as type and type sent as tagId. per-page
	 * is added whenever page is non-null. For example, (0, null, null, 3, 8) gives {type=0,
	 * page=3, per-page=8}.
	 */
	private Map<String, String> getRequestParams(Integer isMy, Integer categoryId, Integer type, Integer page, Integer perPage) {
		Map<String, String> params = new HashMap<>();
		if (isMy!=null){
			params.put("type", isMy+"");
		}
		if (categoryId!=null){
			params.put("categoryId", categoryId+"");
		}
		if (type!=null){
			params.put("tagId", type+"");
		}
		if (page!=null){
			params.put("page", page+"");
		}
		if (page!=null){
			params.put("per-page", perPage+"");
		}
		return params;
	}

    /**
     * 送花
     * @param context
     * @param xsCallBack
     * @param teacherId
     */
    public void sendFlowers(Context context, final XSCallBack xsCallBack ,int teacherId,boolean isSquare) {
        // If teacherId is 0 or negative, no request is sent and the callback is never invoked, so
        // a caller waiting on it gets no reply.
        Map<String, String> params = new HashMap<>();
        if(teacherId > 0){
            params.put("id", teacherId + "");
            if (isSquare) {
                // isSquare adds source=2 to the posted form; otherwise only id is sent.
                params.put("source","2");
            }
            OkHttpClient.getInstance(context).post(ApiConstants.getSendFlowers(), params, new GsonResponseHandler<FlowersModel>() {
                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, FlowersModel model) {
                    // sendFlowers and getFlowers both write flowersModel, so the getter returns
                    // whichever response arrived last.
                    if (model != null) {
                        flowersModel = model;
                    }
                    xsCallBack.onCall(null);
                }
            });
        }


    }

	/**
	 * 获取直播间的花数量
	 * @param context
	 * @param xsCallBack
	 * @param id
	 * @param isSquare
     */
	public void getFlowers(Context context, final XSCallBack xsCallBack , int id, boolean isSquare) {
		// Same guard as sendFlowers: for an id that is not positive, nothing is sent and the
		// callback never fires.
		if(id > 0){
			Map<String, String> params = new HashMap<>();
			params.put("id", id + "");
			if (isSquare) {
				// This type value is spelled with an underscore, while loadNewChatInfo sends
				// public-channel with a hyphen; each request keeps its own spelling.
				params.put("type", "public_channel");
			}
			OkHttpClient.getInstance(context).get(ApiConstants.getGetFlowers(), params, new GsonResponseHandler<FlowersModel>() {
				@Override
				public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
					xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
				}

				@Override
				public void onSuccess(int statusCode, Headers headers, FlowersModel model) {
					if (model != null) {
						flowersModel = model;
					}
					xsCallBack.onCall(null);
				}
			});
		}
	}
    /**
     * 获取保利威视直播信息
     * @param context
     * @param xsCallBack
     * @param vid
     */
    public void getLivingInfoFromPolyv(Context context, final XSCallBack xsCallBack , String vid) {
        // vid and ran are joined with '&', so they extend a query string already in the base URL.
        // nextInt(9999999) yields 0 to 9999998, so ran lies between 10000000 and 19999998, always
        // eight digits, and differs from call to call.
        String livingInfoUrl = ApiConstants.getPlLiveApiServer() + "&vid=" + vid + "&ran=" + (new Random().nextInt(9999999)+10000000);
        OkHttpClient.getInstance(context).get(livingInfoUrl, new GsonResponseHandler<PolyvLivingModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, PolyvLivingModel livingModel) {
                // A null parse result keeps the earlier Polyv model, and the callback still gets
                // null.
                if (livingModel != null) {
                    polyvLivingModel = livingModel;
                }
                xsCallBack.onCall(null);

            }
        });
    }

	/**
	 * 获取聊天信息
	 * @param context
	 * @param xsCallBack
	 * @param courseId
     */
	public void loadChatInfo(Context context, final XSCallBack xsCallBack, int courseId) {
		// loadChatInfo and loadNewChatInfo both store into chatInfoModel, so the getter reflects
		// whichever finished last.
		OkHttpClient.getInstance(context).get(ApiConstants.getLoadChatInfo(courseId), new GsonResponseHandler<ChatInfoModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				L.e(throwable.getMessage());
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, ChatInfoModel model) {
				if (model != null) {
					chatInfoModel = model;
				}
				xsCallBack.onCall(null);
			}
		});
	}
	/**
	 * 获取聊天信息
	 * @param context
	 * @param xsCallBack
	 * @param courseId
	 */
	public void loadNewChatInfo(Context context, final XSCallBack xsCallBack, int courseId ,boolean isSquare) {
		// courseId is used twice: once to build the URL and once as the id query value.
		Map<String, String> params = new HashMap<>();
		params.put("id", courseId + "");
		if (isSquare) {
			params.put("type","public-channel");
		}
		OkHttpClient.getInstance(context).get(ApiConstants.getNewChatInfo(courseId),params, new GsonResponseHandler<ChatInfoModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				L.e(throwable.getMessage());
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, ChatInfoModel model) {
				if (model != null) {
					chatInfoModel = model;
				}
				xsCallBack.onCall(null);
			}
		});
	}

    /**
     * 通过老师查询VIP列表
     *
     * @param context
     * @param xsCallBack
     * @param teacherId
     */
    public void getVipListByTeacherId(Context context, XSCallBack xsCallBack,String teacherId) {
        // teacherId is appended to the URL as is, without encoding; the parameter map passed to
        // get is null.
        StringBuilder url = new StringBuilder(ApiConstants.GET_VIP_LIST_BY_TEACHER_ID);
        url.append("?teacher_uid=" + teacherId);
        OkHttpClient.getInstance(context).get(url.toString(), null, new GsonResponseHandler<LiveVipListModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, LiveVipListModel vipListModel) {
                if (vipListModel != null) {
                    mLiveVipListModel = vipListModel;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 挖宝箱
     * @param context
     * @param xsCallBack
     * @param liveCourseId
     * @param treasureId
     */
    public void digTreasure(Context context, XSCallBack xsCallBack,int liveCourseId,int treasureId){
        // Values are sent as a POST form keyed by course, treasure and the current user.
        Map<String, String> matchParams = new HashMap<>();
        matchParams.put("live_course_id", String.valueOf(liveCourseId));
        matchParams.put("treasure_id", String.valueOf(treasureId));
        // Needs a signed-in account whose user model is set, because this chain is evaluated
        // before the request is built.
        matchParams.put("user_id", String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId()));
        OkHttpClient.getInstance(context).post(ApiConstants.DIG_TREASURE, matchParams, new GsonResponseHandler<DigTreasureModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, DigTreasureModel model) {
                if (model != null) {
                   mDigTreasureModel = model;
                }
                xsCallBack.onCall(null);
            }
        });
    }

	public void userExchange(Context context,final XSCallBack xsCallBack,String type,String isGkk,
	                         String isPublic) {
		// Arguments are concatenated into the query without encoding, so they must already be
		// URL-safe. For example, type=1, isGkk=0, isPublic=1 gives ?type=1&is_gkk=0&public=1.
		String url = ApiConstants.UserExchange;
		url += "?type=" + type+"&"+"is_gkk="+isGkk+"&"+"public="+isPublic;
		StringBuilder sb = new StringBuilder(url);
		OkHttpClient.getInstance(context).get(sb.toString(), new GsonResponseHandler<UserExchangeModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                L.e(throwable.getMessage());
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, UserExchangeModel model) {
				// A null body leaves the earlier exchange model in place.
				if (model != null) {
					mUserExchangeModel = model;
				}
				xsCallBack.onCall(null);
			}
		});
	}

    /**
     * 单场直播黄金金币可获得
     * @param context
     * @param xsCallBack
     * @param isGkk
     * @param isPublic
     */
    public void perGiftScore(Context context,final XSCallBack xsCallBack,String isGkk,
                         String isPublic) {
        // Same raw concatenation as userExchange, without type. For example, isGkk=1 and
        // isPublic=0 gives ?is_gkk=1&public=0.
        String url = ApiConstants.PerGiftScore;
        url += "?is_gkk=" + isGkk+"&"+"public="+isPublic;
        StringBuilder sb = new StringBuilder(url);
        OkHttpClient.getInstance(context).get(sb.toString(), new GsonResponseHandler<PerGiftScoreModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, PerGiftScoreModel model) {
                // A null body keeps the previous score model; the caller is told the call
                // succeeded either way.
                if (model != null) {
                    mPerGiftScoreModel = model;
                }
                xsCallBack.onCall(null);
            }
        });
    }



	/**
	 * 金钢麦领取
	 * @param context
	 * @param xsCallBack
	 * @param isGkk
	 * @param isPublic
     */
	public void goldMicrophone(Context context,final XSCallBack xsCallBack,String liveCourseId, String isGkk,
	                           String isPublic, String beans) {
		// Form keys do not follow the parameter names: liveCourseId goes as course_id, isGkk as
		// public, isPublic as number and beans as type, with more fixed to score. Keep this
		// mapping when changing callers.
		Map<String, String> matchParams = new HashMap<>();
		matchParams.put("course_id", liveCourseId);
		matchParams.put("more", "score");
		matchParams.put("public", isGkk);
		matchParams.put("number", isPublic);
		matchParams.put("type", beans);
		OkHttpClient.getInstance(context).post(ApiConstants.LiveExchange, matchParams, new GsonResponseHandler<LiveExchangeModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                L.e(throwable.getMessage());
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, LiveExchangeModel model) {
				// The exchange result is stored only when non-null, which leaves any earlier
				// result readable.
				if (model != null) {
					mLiveExchangeModel = model;
				}
				xsCallBack.onCall(null);
			}
		});
	}

	public void loadLivingDetail(Context context, final XSCallBack xsCallback, int id) {
		OkHttpClient.getInstance(context).get(ApiConstants.getLoadLivingDetail(id), new GsonResponseHandler<LivingDetailModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				L.e(throwable.getMessage());
				xsCallback.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, LivingDetailModel detailModel) {
				// A null body keeps the previously loaded detail, so the getter can still return
				// an older room after a failed parse.
				if (detailModel != null){
					liveDetailModel = detailModel;
				}

				xsCallback.onCall(null);

			}
		});
	}

	public void loadStudentListDataNext(Context context, final XSCallBack xsCallBack, String id) {
		// Advances the student page before loading, without clearing the list; it is not rolled
		// back on failure.
		studentPageIndex++;
		loadStudentListData(context, xsCallBack, false, id);
	}

	public void loadStudentListData(Context context, final XSCallBack xsCallBack, final boolean isRefresh, final String id) {
		// The page resets here, but the list is cleared only in the success handler, so a failed
		// refresh keeps the old students.
		if (isRefresh){
			studentPageIndex = 1;
		}

		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("page", "" + studentPageIndex);


		OkHttpClient.getInstance(context).get(ApiConstants.getLoadStudentListData(), params, new GsonResponseHandler<StudentListData>() {
			// On failure the callback receives a Result built from the response.
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers,String responseString, Throwable throwable) {
				xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, StudentListData studentListData) {
				// The clear comes before the append so a refresh shows only the first page.
				if (isRefresh){
					studentListModels.clear();
				}

				// dataCount stays -1 when the body or its data is missing, and otherwise becomes
				// the size of this page. For example, 15 students give 15 and an empty page gives
				// 0, so a caller can tell an empty page from a missing body.
				Result result = new Result();
				result.setDataCount(-1);

				if (studentListData != null && studentListData.getData() != null){
					studentListModels.addAll(studentListData.getData());
					result.setDataCount(studentListData.getData().size());
				}
				else{
					if (studentListData != null){
						L.e("loadStudentListData:" + studentListData.getInfo() + " , id:" + id);
					}
				}
				// Unlike most methods here, success always passes a non-null Result that carries
				// the page count.
				xsCallBack.onCall(result);
			}
		});
	}


    public void loadLiveCourse(Context context, final XSCallBack xsCallback, String pro) {
        Map<String ,String >params = new HashMap<>();
        params.put("id",pro);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadLiveCourse(), params, new GsonResponseHandler<LiveCourseData>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                // The failure Result carries only the response body, with no status code or
                // headers.
                xsCallback.onCall(new Result(responseString));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, LiveCourseData liveCourseData) {

                // The model is stored whenever the body is non-null, even without data. content
                // receives the body's info text, and dataCount is -1 when data is missing,
                // otherwise the number of items.
                Result result = new Result();
                result.setDataCount(-1);
                if (liveCourseData != null){
                    result.setContent(liveCourseData.getInfo());
                    LiveSubjectMoreServiceImpl.this.liveCourseData = liveCourseData;
                    if (liveCourseData.getData() != null) {
                        result.setDataCount(liveCourseData.getData().size());
                    }
                }
                xsCallback.onCall(result);
            }
        });
    }
	/**
	 * Written only by loadLiveCourseStatus.
	 */
	private OpenCourseRegisterModel CourseStatus;
    public void loadLiveCourseStatus(Context context, final XSCallBack xsCallback, String courseId,String type) {
        Map<String ,String >params = new HashMap<>();
        params.put("course_id",courseId);
        params.put("type",type);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadLiveCourseStatus(), params, new GsonResponseHandler<OpenCourseRegisterModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                xsCallback.onCall(new Result(responseString));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, OpenCourseRegisterModel model) {
                // Stored without a null check, so a null response replaces any earlier status with
                // null.
                CourseStatus = model;
                xsCallback.onCall(null);
            }
        });
    }

	public OpenCourseRegisterModel getCourseStatus() {
		return CourseStatus;
	}

	public void loadLiveStatus(final Context context, final XSCallBack xsCallback, String id) {
		OkHttpClient.getInstance(context).get(ApiConstants.getLoadLiveStatus(id), new GsonResponseHandler<LiveStatusData>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
				xsCallback.onCall(new Result(responseString));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, LiveStatusData liveiStatusData) {
				// Like CourseStatus, this is assigned without a null check, so a null parse clears
				// the previous status.
				liveStatusData = liveiStatusData;
				xsCallback.onCall(null);
			}
		});
	}

	/**
	 * 获取相关直播推荐
	 *
	 * @param context
	 * @param xsCallback
	 * @param id
	 * @param isRefresh
	 */
	public void loadCorrelationRecommend(final Context context, final XSCallBack xsCallback, int id, final boolean isRefresh) {
		// The id is appended to the URL by concatenation; no page counter is kept, so a call
		// without refresh appends the same id's results again.
		OkHttpClient.getInstance(context).get(ApiConstants.getCorrelationRecommend() + "?id=" + id, new GsonResponseHandler<CorrelationRecommendData>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
				// This failure Result also passes errorCode, which the other failure handlers here
				// do not.
				xsCallback.onCall(new com.garravex.app.core.Result(statusCode, errorCode, headers, responseString, throwable));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, CorrelationRecommendData correlationRecommendData) {

				// The list is cleared only on a successful refresh, so a failed one keeps the old
				// recommendations.
				if (isRefresh) {
					correlationRecommendModels.clear();
				}
				if (correlationRecommendData != null && correlationRecommendData.getData() != null) {
					correlationRecommendModels.addAll(correlationRecommendData.getData());
				}

				xsCallback.onCall(null);
			}
		});
    }


	/**
	 * 获取腾讯直播信息
	 * @param context
	 * @param xsCallback
	 * @param id
     */
	public void loadTencentLiveModel(final Context context, final XSCallBack xsCallback, int id) {
		OkHttpClient.getInstance(context).get(ApiConstants.GetLiveUrl(id), new GsonResponseHandler<TencentLiveModel>() {
			@Override
			public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
				xsCallback.onCall(new Result(responseString));
			}

			@Override
			public void onSuccess(int statusCode, Headers headers, TencentLiveModel tencentLiveModel) {
				// Assigned without a null check, so a null response clears the stored model.
				LiveSubjectMoreServiceImpl.this.tencentLiveModel = tencentLiveModel;
				xsCallback.onCall(null);
			}
		});
	}

	/**
	 * Written only by loadTencentLiveModel; it stays null until that call succeeds.
	 */
	private TencentLiveModel tencentLiveModel;

	public TencentLiveModel getTencentLiveModel() {
		return tencentLiveModel;
	}


}
