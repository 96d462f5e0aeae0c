package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Connection settings. Every server name, URI and keyword starts as an empty string, not null, so
 * an empty value means the setting has not been filled in.
 */
public class SMCONNECTINFO {
	public String portalSite1;  /*! Portal サーバー名その1 */
	public String portalSite2;  /*! Portal サーバー名その2 */
	public String portalAPI;    /*! PortalAPI 登録用 URI */
	public String smsSpAPI;     /*! smsSpAPI URI */
	public String smsAuthAPI;   /*! smsAuthAPI URI */
	public String MUPSAPI;      /*! MUPSAPI su */
	public String keyword1;     /*! 検索ワード1 */
	public String keyword2;     /*! 検索ワード2 */

	public SMCONNECTINFO(){
		portalSite1 = "";  /*! Portal サーバー名その1 */
		portalSite2 = "";  /*! Portal サーバー名その2 */
		portalAPI = "";    /*! PortalAPI 登録用 URI */
		smsSpAPI = "";     /*! smsSpAPI URI */
		smsAuthAPI = "";   /*! smsAuthAPI URI */
		MUPSAPI = "";      /*! MUPSAPI su */
		keyword1 = "";     /*! 検索ワード1 */
		keyword2 = "";     /*! 検索ワード2 */
	}
}
