/*
 * Keeps an in-process copy of every function registration record. It loads once, either from a
 * file cache for the login data source or, when that is empty, from the function register query
 * service. The records are indexed by primary key and by function code. A lookup that misses
 * clears both caches and retries once. The query methods take comma-separated permission rows from
 * UserPowerUI and resolve each row to its record, filling in the display code and data source
 * name. Non-executable property-1 nodes are kept back until a later row shows they have
 * descendants.
 */
package nc.ui.sm.power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.user.UserPowerUI;
import nc.vo.cache.CacheKey;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.sm.config.Account;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class FuncRegister {

	private final static String m_key = "#funcregister#";  // 功能注册信息在缓存中对应的key
	protected static HashMap<String, FuncRegisterVO> hashFuncRegisterVOs = null;
	protected static HashMap<String, FuncRegisterVO> hashCodeToFRVOs = null;
	protected static FuncRegisterVO[] allFuncRegisterVOs = null;
	/**
	 * Set true only when records came from the query service and were written to the file cache;
	 * deleteCache resets it.
	 */
	protected static boolean NEW_BUILD_CACHE = false;

	/**
	 * 客户端本地缓存
	 */
	private static final String regionName = "FuncRegister";
	
	public static void saveLocalCache() {
		writeCache(allFuncRegisterVOs);	
	}
	
	/**
	 * Nulls the three in-memory fields so the next access reloads, then overwrites the file-cache
	 * entry with null. It returns false only if that put throws, and the in-memory state is
	 * cleared either way.
	 */
	public static boolean deleteCache() {
		allFuncRegisterVOs = null;
		hashFuncRegisterVOs = null;
		hashCodeToFRVOs = null;
		getFileCacheManager().flush();
		boolean succ= true;
		try{
			getFileCacheManager().put(CacheKey.createKey(m_key), null);
		}
		catch(CacheException e){
			Logger.error(e.getMessage(), e);
			succ= false;	
		}
		NEW_BUILD_CACHE = false;
		return succ;
	}
	/**
	 * 获取所有的功能注册信息
	 */
	private static FuncRegisterVO[] getAllFuncRegisterVOs() {

		synchronized(FuncRegister.class){
			if (allFuncRegisterVOs == null) {
				//先尝试从本地缓存中取功能注册信息
				Object obj = readCache();
				if (obj != null) {
					allFuncRegisterVOs = (FuncRegisterVO[]) obj;
				}
				else {
					//从后台查询
					try {
						Logger.debug("=====reinit funcnode cache========");
						allFuncRegisterVOs = SFServiceFacility.getFuncRegisterQueryService().queryAllFuncNode(null);

						if (allFuncRegisterVOs != null && allFuncRegisterVOs.length > 0) {
							// 写入缓存
							writeCache(allFuncRegisterVOs);
							NEW_BUILD_CACHE = true;
						}
					}
					catch(Exception e) {
						Logger.error(e.getMessage(), e);
					}
				}

				//将所有的功能注册信息转换为HashMap
				hashFuncRegisterVOs = new HashMap<String, FuncRegisterVO>();
				// When two records share a key, the later one in the array replaces the earlier in
				// that map.
				hashCodeToFRVOs = new HashMap<String, FuncRegisterVO>();
				if (allFuncRegisterVOs != null && allFuncRegisterVOs.length > 0) {
					for (int i = 0; i < allFuncRegisterVOs.length; i++) {
						hashFuncRegisterVOs.put(allFuncRegisterVOs[i].getPrimaryKey(), allFuncRegisterVOs[i]);
						hashCodeToFRVOs.put(allFuncRegisterVOs[i].getFunCode(), allFuncRegisterVOs[i]);
					}
				}
			}
		}

		return allFuncRegisterVOs;
	}

	/**
	 * 获取所有的功能注册信息，以HashMap方式返回，以功能节点的主键为KEY
	 */
	private static HashMap getHashFuncRegister() {
		synchronized(FuncRegister.class){
			// The class monitor is reentrant, so getAllFuncRegisterVOs can take it again while it
			// is held here.
			if (hashFuncRegisterVOs == null) {
				getAllFuncRegisterVOs();
			}
		}
		return hashFuncRegisterVOs;
	}
	
	/**
	 * 获取所有的功能注册信息，以HashMap方式返回，以功能节点的FunCode为KEY
	 */
	private static HashMap<String, FuncRegisterVO> getHashCodeToFRVOs() {
		synchronized(FuncRegister.class){
			if (hashCodeToFRVOs == null) {
				getAllFuncRegisterVOs();
			}
		}
		return hashCodeToFRVOs;
	}

	/**
	 * 查询帐套级的功能结点
	 * 
	 * @return nc.vo.sm.funcreg.FuncRegisterVO[]
	 */
	public static FuncRegisterVO[] queryAccountFunc() {
		String[] sData = null;
		try {
			// Any exception is swallowed, leaving sData null, and queryFuncNodes then returns an
			// empty array.
			sData = UserPowerUI.queryLoginFunc_Account();

		} catch (Exception e) {
		}
		return queryFuncNodes(sData);
	}

	/**
	 * 查询指定用户的功能结点权限
	 * 
	 * 注意：在如果返回的结点中有包含子节点中包含可执行节点时，该节点不被返回
	 * 
	 * @return nc.vo.sm.funcreg.FuncRegisterVO[]
	 */
	public static FuncRegisterVO[] queryFuncNode(String userid) {
		String[] sData = null;
		try {
			sData = UserPowerUI.queryLoginFunc_Group(userid);
		} catch (Exception e) {
		}
		return queryFuncNodes(sData);
	}

	public static FuncRegisterVO[] getFuncRegisterVOsByIDs(String[] cFunids) {
		// Null ids give an empty array. An unknown id leaves null at its position.
		int count = cFunids == null ? 0 : cFunids.length;
		FuncRegisterVO[] vos = new FuncRegisterVO[count];
		for (int i = 0; i < count; i++) {
			vos[i] = getFuncRegisterVOByID(cFunids[i]);
		}

		return vos;
	}

	/**
	 * 根据cFunid 注册的功能节点的VO
	 * 
	 * @return nc.vo.sm.funcreg.FuncRegisterVO
	 * @param cFunid
	 *            java.lang.String
	 */
	public static FuncRegisterVO getFuncRegisterVOByID(String cFunid) {

		FuncRegisterVO funcRegisterVO = null;
		synchronized (FuncRegister.class) {
			funcRegisterVO = (FuncRegisterVO) getHashFuncRegister().get(
					cFunid);
			
			// A miss triggers deleteCache and one retry. The retry reloads through
			// getAllFuncRegisterVOs, normally from the query service because the file entry was
			// just set to null. If the delete failed, the retry still runs against whatever the
			// file cache holds. Each lookup of an id the service does not know costs a full
			// reload.
			if (funcRegisterVO == null) {
				Logger.debug("删除功能注册缓存文件...");
				if(deleteCache()){
					Logger.debug("重新建立功能注册缓存文件...");
					//再次尝试一次
					funcRegisterVO = (FuncRegisterVO) getHashFuncRegister().get(cFunid);
					Logger.debug("重新建立功能注册缓存文件完成！");
				}
				else{
					Logger.debug("无法删除功能注册缓存文件！！！");
					funcRegisterVO = (FuncRegisterVO) getHashFuncRegister()
					.get(cFunid);
				}
				
			}
		}
		if (funcRegisterVO == null){
			Logger.debug("功能注册表数据有误！！！id ="+ cFunid);
		}
		return funcRegisterVO;
	}

	/**
	 * 根据funCode查询功能注册的功能节点的VO
	 * @return nc.vo.sm.funcreg.FuncRegisterVO
	 * @param funCode java.lang.String
	 */
	public static FuncRegisterVO getFuncRegisterVOByCode(String funCode) {
		FuncRegisterVO funcRegisterVO = null;
		synchronized (FuncRegister.class){
			funcRegisterVO = getHashCodeToFRVOs().get(funCode);
			if (funcRegisterVO == null) {
				Logger.debug("删除功能注册缓存文件...");
				if (deleteCache()) {
					Logger.debug("重新建立功能注册缓存文件...");
					//再次尝试一次
					funcRegisterVO = getHashCodeToFRVOs().get(funCode);
					Logger.debug("重新建立功能注册缓存文件完成！");
				}else {
					Logger.debug("无法删除功能注册缓存文件！！！");
					funcRegisterVO = getHashCodeToFRVOs().get(funCode);
				}				
			}
		}
		if(funcRegisterVO == null)
			Logger.debug("功能注册表数据有误！！！funCode="+funCode);
		return funcRegisterVO;
	}
	
	
	/**
	 * 查询并处理注册的功能节点数组
	 * 
	 * @return nc.vo.sm.funcreg.FuncRegisterVO[]
	 */
	private static FuncRegisterVO[] queryFuncNodes(String[] sData) {
		ArrayList<FuncRegisterVO> FuncRegisterVOList = new ArrayList<FuncRegisterVO>();
		Stack<FuncRegisterVO> inexefunc=new Stack<FuncRegisterVO>();
		if (sData != null) {
			for (int i = 0; i < sData.length; i++) {
				// 判断i行属性，String(FunId,DispCode,ds_name)
				if (sData[i] == null || sData[i].trim().length() == 0) {
					Logger.debug("错误！参数数组某数据行为空！");
				} else {

					// Each row is FunId,DispCode,ds_name. Missing trailing fields stay null, and
					// the literal text "null" is treated as absent.
					StringTokenizer token = new StringTokenizer(sData[i], ",");
					String[] parts = new String[token.countTokens()];
					for (int j = 0; j < parts.length; j++) {
						parts[j] = token.nextToken();
					}

					String sDs_name=null;
					if(parts.length>2){
						sDs_name=parts[2];
					}
					String sDispCode = null;
					if (parts.length > 1) {
						sDispCode = parts[1];
					}
					if (parts.length > 0) {
						String sFunId = parts[0];	
						FuncRegisterVO funcRegisterVO = getFuncRegisterVOByID(sFunId);
						// Records with property 6 are dropped. The VO changed below is the cached
						// instance itself, so its dispCode and dsName remain set for later
						// callers.
						if (funcRegisterVO != null && funcRegisterVO.getFunProperty().intValue() != 6) {
							if(sDs_name!=null && sDs_name.trim().length()!=0  && !sDs_name.equalsIgnoreCase("null")){
								funcRegisterVO.setDsName(sDs_name);
							}
							else{
								funcRegisterVO.setDsName(null);								
							}
							
							// The display code falls back to the function code when the row gives
							// none.
							if (sDispCode != null && sDispCode.length() > 0 && !sDispCode.equalsIgnoreCase("null")) {
								funcRegisterVO.setDispCode(sDispCode);
							} else {
								funcRegisterVO.setDispCode(funcRegisterVO.getFunCode());
							}
							// 属性为1的节点先压栈，待出现其下级节点时再加入结果
							if(funcRegisterVO.getFunProperty().intValue()==1){
								// Property-1 nodes are never added directly. dealinexecode adds
								// them only when a later node's display code contains theirs, and
								// any still on the stack when the rows run out are dropped.
								inexefunc.push(funcRegisterVO);
							}else{
								dealinexecode(inexefunc,funcRegisterVO,FuncRegisterVOList);
							}
							
							if (funcRegisterVO.getFunProperty().intValue() != 1) {
								FuncRegisterVOList.add(funcRegisterVO);
							}
						}
					}
				}
			}
		}

		return FuncRegisterVOList
				.toArray(new FuncRegisterVO[0]);
	}

	/**
	 * Walks the stack from the top while the current display code contains the top node's display
	 * code as a substring. Each match is added and popped, then becomes the new current node.
	 * Example: stack [A "10", B "1001"] with current C "100101" adds B, then A because "1001"
	 * contains "10". The caller then adds C, giving B, A, C. The walk stops at the first
	 * non-match.
	 */
	private static void dealinexecode(Stack<FuncRegisterVO> inexefunc,FuncRegisterVO currvo,ArrayList<FuncRegisterVO> FuncRegisterVOList) {
		if(inexefunc==null || inexefunc.size()==0){
			return;
		}
		FuncRegisterVO tempvo=inexefunc.lastElement();
		if(currvo.getDispCode().indexOf(tempvo.getDispCode())>=0){
			FuncRegisterVOList.add(tempvo);
			inexefunc.pop();
			dealinexecode(inexefunc,tempvo,FuncRegisterVOList);
		}
		return;
	}

	/**
	 * 按登录年度、期间查询指定用户的功能结点权限
	 * 
	 * @return nc.vo.sm.funcreg.FuncRegisterVO[]
	 */
	public static FuncRegisterVO[] queryFuncNodeWithDate(String loginYear,
			String loginMonth, String userid) {

		String[] sData = null;
		try {
			sData = UserPowerUI.queryLoginFunc_Corp(loginYear,loginMonth, userid);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}

		return queryFuncNodes(sData);
	}

	private static Object readCache(){
		try{
		return getFileCacheManager().get(CacheKey.createKey(m_key));
		}
		catch(CacheException e){
			Logger.error(e.getMessage(),e);
		}
		return null;
	}
	
	private static boolean writeCache(Object obj){
		try{

			getFileCacheManager().put(CacheKey.createKey(m_key), obj); 
		}
			catch(CacheException e){
				Logger.error(e.getMessage(), e);	
			}
			return true;
	}
	
	private static ICache getFileCacheManager() throws CacheException {
		CacheConfig cc = new CacheConfig(); //创建缓存配置对象

		// The region is the data source name plus "FuncRegister", so each data source of the
		// client account has its own cache entry. A new configuration object is built on every
		// call.
		cc.setRegionName(getCacheRegion()); 

		cc.setCacheType(5);

		cc.setFlushInterval(-1L);  // 缓存刷新时间

		cc.setMLevel(3);

		cc.setNeedLog(false);  //不记日志

		cc.setSize(-1);

		return CacheManager.getInstance().getCache(cc);
	}
	
	public static String getCacheRegion(){
		Account account = ClientEnvironment.getInstance().getConfigAccount();
		String dsName = account.getDataSourceName();
		return dsName+regionName;
	}
}
