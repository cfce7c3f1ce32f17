/*
 * Carries the schedule and delivery settings of one scheduled item as public fields with no logic.
 * Every number starts at -1, every flag at false and every text at the empty string, so a field
 * still at its default differs from one set to zero.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public abstract class AbstractSchedulInfo implements SchedulInfo {

	  public int m_Id = -1;
	  public int m_parentId = -1;
	  public int m_runtimeType = -1;
	  public int m_xDay = -1;
	  public int m_nthWeek = -1;
	  public int m_ftpPort = -1;
	  public int m_sendchoice = -1;
	  public int m_format = -1;
	  public int m_docType = -1;
	  public double ds_ulTime = -1.0;
	  public double ds_ulDate = -1.0;
	  public double de_ulTime = -1.0;
	  public double de_ulDate = -1.0;
	  public int ds_ulDayTiming = -1;
	  public int m_hours = -1;
	  public int m_minutes = -1;
	  public int m_days = -1;
	  public int m_months = -1;
	  public int m_nthDay = -1;
	  public boolean m_isDefaultDestination = false;
	  public boolean m_cleanup = false;
	  public boolean m_diskAddExtension = false;
	  public boolean m_diskCreateUniqueFileName = false;
	  public boolean m_inboxSendAsShortcut = false;
	  public boolean m_preCacheXsl = false;
	  public boolean m_preCacheHtml = false;
	  public boolean m_preCachePdf = false;
	  public boolean m_printerEnabled = false;
	  /**
	   * Starts with seven entries, all false; nothing here checks the length of an array assigned
	   * later.
	   */
	  public boolean[] m_dayList = new boolean[] { false, false, false, false, false, false, false };
	  public String m_diskDirectory = "";
	  public String m_diskFilename = "";
	  public String m_diskUser = "";
	  public String m_diskPassword = "";
	  public String m_ftpHost = "";
	  public String m_ftpAccount = "";
	  public String m_smtpSender = "";
	  public String m_smtpTo = "";
	  public String m_smtpCc = "";
	  public String m_smtpSubject = "";
	  public String m_smtpMessage = "";
	  public String m_printerName = "";
	  public String m_selectedPrinter = "";
	  /**
	   * Created per instance by the resource factory at the current marshalling version.
	   */
	  public RepoUserAndGroupInfo inboxdest = IResourceFactory.instance().createRepoUserAndGroupInfo(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	}
