package com.elnovex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class MmsSmsUtils {
    /**
     * Every Uri here derives from this authority: categories under "configuration" and keywords
     * under "category2keywords/<id>".
     */
    private static final Uri BASE_URI = Uri.parse("content://sms-mms-category");

	public static final Uri QUERY_ALL_CATEGORY = Uri
            .withAppendedPath(BASE_URI, "configuration");

    public static final Uri QUERY_ALL_KEYWORDS = Uri
            .withAppendedPath(BASE_URI, "category2keywords");
    
    /**
     * queryCategorys reads column 0 of this projection and queryKey reads column 2 of
     * KEYWORDS_PROJECT. Reordering either array changes what is read.
     */
    public static final String[] CATEGORY_PROJECT = new String[] {
            "_id", "name"};
    public static final String[] KEYWORDS_PROJECT = new String[] {
            "_id", "c_id", "keywords"};
    
    /**
     * Static and shared by every caller: true selects AND matching and false selects OR. Only
     * setMatchStrategy changes it.
     */
    private static boolean matchAll = true;//and | or 默认and
    
	/**
	 * With no categories both paths give -1. With no match, AND gives -1 and OR gives 0.
	 */
	public static long getMatchedCategoryId(Context mContext, String body) {
		long categoryId = -1;
		if (matchAll) {
			categoryId = getMatchedAndCategoryId(mContext, body);
        } else {
        	categoryId = getMatcherOrCategoryId(mContext, body);
        }
		return categoryId;
	}
	
    public static long getMatchedAndCategoryId(Context mContext, String body) { // and匹配算法
        long categoryId = -1;
        
        List<GroupCategory> groupCategoryList = queryCategorys(mContext);
        
        if (groupCategoryList != null) {
        	categoryId = matchAndOneMmssms(body, groupCategoryList);
        }
        
        return categoryId;
    }
    
    /**
     * Returns -1 only when queryCategorys gives null. Otherwise it returns what matchOrOneMmssms
     * gives, which is 0 when nothing matches.
     */
    public static long getMatcherOrCategoryId(Context mContext, String body) { // or匹配算法
        Log.i("MmsSmsUtils", "MmssmsUtils() getMatcherOrCategoryId***Or");

        long categoryId = -1;
        
        List<GroupCategory> groupCategoryList = queryCategorys(mContext);
        
        if (groupCategoryList != null) {
        	categoryId = matchOrOneMmssms(body, groupCategoryList);
        }
                
        return categoryId;
    }
    
    /**
     * Returns one category's keywords in cursor order, reading column 2 of each row. The category
     * id becomes a path segment and name=true a query parameter. A null cursor gives an empty
     * list. An exception returns the keywords read so far, and the finally block still closes the
     * cursor.
     */
    public static List<String> queryKey(Context mContext, String categoryIdString) {
        List<String> keywordLists = new ArrayList<String>();
        
        Uri queryKeywordsURI = Uri.withAppendedPath( QUERY_ALL_KEYWORDS, categoryIdString);
        queryKeywordsURI = queryKeywordsURI.buildUpon().appendQueryParameter("name", "true").build();
        Cursor keywordscursor = mContext.getContentResolver().query(queryKeywordsURI, 
                KEYWORDS_PROJECT, null, null, null);
        try {            
            if (keywordscursor != null) {
                // Rewinds before the first row so that the moveToNext loop starts at row 0.
                keywordscursor.moveToPosition(-1); 
                    
                while (keywordscursor.moveToNext()) {
                    keywordLists.add(keywordscursor.getString(2));
                }
            }
        } catch (Exception e) {
            return keywordLists;
        } finally {
            close(keywordscursor);
        }           

        return keywordLists;
    }
    
    /**
     * Although this is an instance method, it writes the static flag, so it changes matching for
     * all later calls from any caller.
     */
    public void setMatchStrategy(boolean matchAndOr) {
    	matchAll = matchAndOr;
    }
	

	/**
	 * Swallows close failures. Cursor is Closeable, so this closes cursors.
	 */
	private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ex) {
        }
    }
	
    /**
     * Returns null when the category query yields no cursor or no rows; otherwise it returns one
     * GroupCategory per row, in cursor order. queryKey always returns a list, so a category
     * without keywords still appears, with null keywords. Keywords beyond the third are dropped.
     * An exception mid-loop is swallowed, and the list built so far is returned. Each category
     * costs one extra keyword query.
     */
    public static List<GroupCategory> queryCategorys(Context mContext) {
        List<GroupCategory> groupCategoryList = null;
        GroupCategory groupCategory = null;
        
        Cursor cursor = mContext.getContentResolver().query(QUERY_ALL_CATEGORY, CATEGORY_PROJECT,
                null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            try {
            	
            	groupCategoryList = new ArrayList<GroupCategory>();
                // The count check guarantees a first row, and the do-while handles it before
                // advancing.
                cursor.moveToFirst();              
                do { 
                    long id = cursor.getLong(0);
                    List<String> keyList = queryKey(mContext, String.valueOf(id));
                    
                    if (keyList != null) {
                    	groupCategory = new GroupCategory();
                    	
                    	int num = 0;
                    	groupCategory.setId(id);
                    	for (String string : keyList) {
							if (num == 0) {
								groupCategory.setKeyword1(string);
							} else if (num == 1) {
								groupCategory.setKeyword2(string);
							}
							else if (num == 2) {
								groupCategory.setKeyword3(string);
							}
							
							num++;
						}
                    	
                        groupCategoryList.add(groupCategory);

                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {

            } finally {
                close(cursor);
            }
        } else {
            close(cursor);
        }
        
        return groupCategoryList;
    }


    /**
     * A category matches when every keyword in its chain occurs in the body. An empty keyword2
     * ends the chain, so keyword3 is then ignored. keyword1 is searched without an emptiness
     * check: an empty keyword1 is found at 0, and a null one (no keywords) never matches. Among
     * matches, the category whose earliest keyword hit comes first wins. In "your bank bill", a
     * category with only "bill" (at 10) loses to one with "bank" and "bill" (min 5). Returns -1 on
     * an empty body, an empty list or no match. Also writes the index into each matched
     * GroupCategory.
     */
    public static long matchAndOneMmssms(String stream, List<GroupCategory> mList) {  // and匹配算法
        long categoryId = -1;
        
        GroupCategory groupCategory = null; 

        if (!TextUtils.isEmpty(stream) && mList != null && mList.size() > 0) {//空列表直接返回
        	List<GroupCategory> groupCategoryListContainKey = new ArrayList<GroupCategory>();
        	
            int i0 = -1;
            int i1 = -1;
            int i2 = -1;
        	
            boolean containKey = false;
            for (GroupCategory group : mList) {
                containKey = false;
                
                i0 = group.getKeyword1() == null ? -1 : stream.indexOf(group.getKeyword1()); // 判断第一个关键字是否存在
                i1 = -1;
                i2 = -1;
                // keyword2 is searched only after keyword1 is found, and keyword3 only after
                // keyword2 is found. i1 and i2 stay -1 when not searched, which the index step
                // below relies on.
                if (i0 > -1) {
                    if (!TextUtils.isEmpty(group.getKeyword2())) {
                        i1 = stream.indexOf(group.getKeyword2());
                        if (i1 > -1) {
                            if (!TextUtils.isEmpty(group.getKeyword3())) {
                                i2 = stream.indexOf(group.getKeyword3());
                                if (i2 > -1) {
                                    containKey = true;
                                } else
                                    containKey = false;
                            } else
                                containKey = true;
                        } else
                            containKey = false;
                    } else
                        containKey = true;
                } else
                    containKey = false;

                if (containKey) {
                    int index = -1;// smallest position of the matched keywords
                    // i1 and i2 are set only along the chain, so they show how many keywords took
                    // part. With i0=5, i1=10 and i2=-1 the index is 5.
                    if (i1 > -1) {
                        if (i2 > -1)
                            index = min(i0, i1, i2);
                        else
                            index = Math.min(i0, i1);
                    } else
                        index = i0;

                    if (index > -1) {
                    	group.setIndex(index);

                        groupCategoryListContainKey.add(group);
                    }
                }
            }
            
            
            if (groupCategoryListContainKey.size() > 0) {
                int listSize = groupCategoryListContainKey.size();
                
                groupCategory = groupCategoryListContainKey.get(0);
                
                for (int i = 1; i < listSize; i++) {
                    GroupCategory tempGroupCategory = groupCategoryListContainKey
                            .get(i);

                    // The strict comparison keeps the earlier entry on equal positions, so list
                    // order, which follows the category cursor, breaks ties.
                    if (groupCategory.getIndex() > tempGroupCategory.getIndex()) {
                    	groupCategory = tempGroupCategory;
                    }
                }
                
                categoryId = groupCategory.getId();
            }
        }

        return categoryId;
    }
    
    /**
     * Records one keyword hit for OR matching: the owning category id and the hit's position in
     * the body. index stays -1 until keywordMatchOr sets it.
     */
    public static class KeyWordInGroup {
        public long groupId;
        public int index = -1;
    }

    /**
     * Every non-empty keyword found adds its own entry. A category whose keyword1 is empty is
     * skipped entirely, even when keyword2 or keyword3 is set. The earliest position wins, and the
     * earlier entry wins ties. In "pay your bill now", a category with "bill" (at 9) loses to one
     * with "pay" (at 0). It returns 0 for an empty body, an empty list or no hit.
     */
    public static long matchOrOneMmssms(String stream, List<GroupCategory> mList) { // or匹配算法
        long categoryId = 0;
        List<KeyWordInGroup> keyWordInGroupList = null;
        if (!TextUtils.isEmpty(stream)
                && mList != null 
                && mList.size() > 0) {
            keyWordInGroupList = new ArrayList<KeyWordInGroup>();

            for (GroupCategory category : mList) {                
                String key1 = category.getKeyword1();
                if (!TextUtils
                        .isEmpty(key1)) {
                	//关键字1
                	KeyWordInGroup keyContainGroup1 = keywordMatchOr(stream, category.getKeyword1());
                	if (keyContainGroup1 != null) {
                		keyContainGroup1.groupId = category.getId();
                		keyWordInGroupList.add(keyContainGroup1);
                	}
                	//关键字2
                	KeyWordInGroup keyWordContainGroup2 = keywordMatchOr(stream, category.getKeyword2());
                	if (keyWordContainGroup2 != null) {
                		keyWordContainGroup2.groupId = category.getId();
                		keyWordInGroupList.add(keyWordContainGroup2);
                	}
                	//关键字3
                	KeyWordInGroup keyWordContainGroup3 = keywordMatchOr(stream, category.getKeyword3());
                	if (keyWordContainGroup3 != null) {
                		keyWordContainGroup3.groupId = category.getId();
                		keyWordInGroupList.add(keyWordContainGroup3);
                	}
                	
                }
            }
            
            if (keyWordInGroupList != null && keyWordInGroupList.size() > 0) {
                int listSize = keyWordInGroupList.size();
                KeyWordInGroup minContainGroup = keyWordInGroupList.get(0);
                for (int i = 1; i < listSize; i++) {
                    KeyWordInGroup tempContainGroup = keyWordInGroupList
                            .get(i);

                    if (minContainGroup.index > tempContainGroup.index) {
                        minContainGroup = tempContainGroup;
                    }
                }
                categoryId = minContainGroup.groupId;
            }

        }

        return categoryId;
    }
    
    /**
     * Returns null for an empty keyword or no occurrence. groupId is left for the caller to fill
     * in.
     */
    private static KeyWordInGroup keywordMatchOr(String stream, String keyword) {
    	int index = -1;
    	KeyWordInGroup keyWordInGroup = null;
    	if (!TextUtils
                .isEmpty(keyword)) {
    		index = stream.indexOf(keyword);
    		if (index > -1) {
				keyWordInGroup = new KeyWordInGroup();
				keyWordInGroup.index = index;
			}
        }
    	
    	return keyWordInGroup;
    }
    
    /**
     * Used by AND matching when all three keywords of a chain were found.
     */
    public static int min(int in1, int in2, int in3) {
        int min = in1;
        min = Math.min(min, in2);
        min = Math.min(min, in3);

        return min;
    }

	/**
	 * Holds a category id, up to three keywords in provider order, and mIndex. AND matching writes
	 * mIndex as the earliest hit position. mIndex defaults to 0 and means something only for
	 * groups that matchAndOneMmssms accepted.
	 */
	public static class GroupCategory {
		long mId;

		String mKeyword1, mKeyword2, mKeyword3;

		int mIndex;

		public long getId() {
			return mId;
		}

		public void setId(long id) {
			this.mId = id;
		}

		public String getKeyword1() {
			return mKeyword1;
		}

		public void setKeyword1(String keyword1) {
			this.mKeyword1 = keyword1;
		}

		public String getKeyword2() {
			return mKeyword2;
		}

		public void setKeyword2(String keyword2) {
			this.mKeyword2 = keyword2;
		}

		public String getKeyword3() {
			return mKeyword3;
		}

		public void setKeyword3(String keyword3) {
			this.mKeyword3 = keyword3;
		}

		public int getIndex() {
			return mIndex;
		}

		public void setIndex(int index) {
			mIndex = index;
		}
	}
}
