/*
 * Shows a Swing monitor window and feeds it from two sources: System.out and System.err, which
 * init can redirect into an NCOutStream, and remote-call text that callers pass to outRemoteCall.
 * A background thread, started in the constructor, wakes every second and drains both sources
 * while holding the frame's lock. It appends the text to display buffers, and, when the options
 * ask for it, to log files and a recording file. The bottom option panel sets the client log
 * level, the remote log level (through a system property) and file output. A record button or
 * hotkey captures a session: it clears a local recordlog directory, starts screen capture, and
 * notes the server time; on stop it queries server logs for that time range and the current user
 * and saves them next to the client log. getShareNCPreformanceFrame keeps one shared frame and
 * runs init on it before returning it.
 */
package nc.servlet.call;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.comn.cli.ClientProxyImpl;
import nc.bs.logging.Logger;
import nc.bs.logging.LoggerPluginProvider;
import nc.bs.pub.IClusterFinder;
import nc.image.toolkit.KeyboardRegister;
import nc.image.toolkit.keyboardScreenCapture;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UICheckBox;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITabbedPane;
import nc.ui.sm.clientsetup.ClientSetup;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.NCAppletStub;
import nc.vo.jcom.io.FileUtil;
import nc.vo.logging.Debug;
import nc.vo.logging.ModuleLoggerConfiguration;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;

/**
 * Runnable is implemented so that run can serve as the output-flushing loop; the constructor
 * starts that loop on its own thread before it builds any component.
 */
public class NCPreformanceFrame extends JFrame implements Runnable
{
  private static final long serialVersionUID = -2385881860321708991L;

  private nc.ui.pub.beans.UICheckBox ivjCb = null;

  private nc.ui.pub.beans.UICheckBox ivjCbLocalCall = null;

  private nc.ui.pub.beans.UICheckBox ivjCbRemoteCall = null;

  private UIComboBox cbbLogLevel = null;

  private UIComboBox remoteLogLevel = null;

  /**
   * Fills the client log-level combo in this order; setClientLogLevel acts only on these two
   * values.
   */
  private String[] strlogLevels =
  {
      "ERROR", "DEBUG"
  };

  private UIPanel ivjJFrameContentPane = null;

  private UIScrollPane ivjJScrollPane2 = null;

  private UIPanel ivjPage = null;

  private UIPanel ivjPOption = null;

  private JTextArea ivjTaRmoteCallInformation = null;

  private JTextArea ivjTaSystemOut = null;

  /**
   * Shared instance managed by getShareNCPreformanceFrame; it is replaced whenever that method
   * sees a different system event queue.
   */
  private static NCPreformanceFrame ncpf = null;

  /**
   * Set only by the non-development path of init. In development mode init returns before setting
   * it, so each call to getShareNCPreformanceFrame runs init again.
   */
  private boolean m_beInited = false;

  /**
   * Holds the output switches (write to file, data transfer and so on) that the checkbox handlers
   * set and the flusher reads; setOutputControlData can replace it.
   */
  private OutputControlData m_OutputControlData = OutputControlData.getShareInstance();

  /**
   * Text shown on the System Out tab. writeOutputInformationToTextArray appends to it, cuts it
   * back once it passes 30000 characters, and replaces the whole text area with it.
   */
  private StringBuffer sbSystemOut = new StringBuffer();

  private UIScrollPane ivjJSPOutput = null;

  private UIButton ivjBnTest = null;

  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  private UIButton ivjBnClear = null;

  private nc.ui.pub.beans.UIButton recordlog = null;

  /**
   * Flipped by LogRecordAction on each press. While it is true, the flusher also copies every
   * drained chunk of system output into recordlog/clientlog.log.
   */
  private boolean isRecording = false;

  private UICheckBox hotkeybox = null;

  /**
   * A single action object serves both the record button and the ctrl+alt+L hotkey, so both toggle
   * the same recording state.
   */
  private LogRecordAction logaction = new LogRecordAction();

  /**
   * A new instance is created each time recording starts; the stop branch ends its keyboard
   * listening.
   */
  private keyboardScreenCapture screenCapture = null;

  // 日志记录开始时间
  private UFDateTime starttime = null;

  // 日志记录结束时间
  private UFDateTime finishTime = null;

  /**
   * Redirected System.out and System.err write here once init has redirected them; the flusher
   * takes the pending text out through getOutputInformation.
   */
  private NCOutStream ncOs = new NCOutStream();

  /**
   * Text shown on the Remote Call tab, trimmed from 100000 characters down to its last 50000.
   */
  private StringBuffer sbRemoteCall = new StringBuffer();

  /**
   * Pending remote-call text. outRemoteCall appends to it and
   * writeRemoteCallInformationToTextArray swaps it for an empty buffer; both hold the frame's
   * monitor, so no append is lost between the read and the swap.
   */
  private StringBuffer sbCurrentRemoteCallBuffer = new StringBuffer();

  private UICheckBox ivjCbSemilate = null;

  private UITabbedPane ivjTpTap = null;

  private UICheckBox ivjCbRemoteCallPack = null;

  /**
   * Read only at the moment a getter first builds its component: it sets the visibility of several
   * checkboxes, and when it is false getTpTap drops the Remote Call tab.
   */
  public boolean isDebug = true;

  /**
   * Dispatches shared action and item events by comparing the event source with the lazily built
   * components. Each match goes through a connEtoC wrapper, so a Throwable from the handler ends
   * in handleException instead of reaching the event thread.
   */
  class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener
  {
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      if (e.getSource() == NCPreformanceFrame.this.getBnTest())
      {
        NCPreformanceFrame.this.connEtoC1(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getBnClear())
      {
        NCPreformanceFrame.this.connEtoC2(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getBnClearTemplet())
      {
        NCPreformanceFrame.this.connEtoC9(e);
      }
    }

    @Override
    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
      if (e.getSource() == NCPreformanceFrame.this.getCb())
      {
        NCPreformanceFrame.this.connEtoC4(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getCbRemoteCall())
      {
        NCPreformanceFrame.this.connEtoC5(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getCbLocalCall())
      {
        NCPreformanceFrame.this.connEtoC6(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getCbSemilate())
      {
        NCPreformanceFrame.this.connEtoC7(e);
      }
      if (e.getSource() == NCPreformanceFrame.this.getCbRemoteCallPack())
      {
        NCPreformanceFrame.this.connEtoC8(e);
      }
    }
  };

  // 本地远程日志写入程序
  private LogWriter lwSystemOut = new LogWriter("SYSTEM_OUT_");

  /**
   * File writers for the two streams; the flushers use them only while OutputControlData reports
   * write-to-file.
   */
  private LogWriter lwRemoteCall = new LogWriter("REMOTE_CALL_");

  /**
   * Opened lazily by getClientWriter during a recording, then closed and set back to null when
   * recording stops, so the next recording opens a fresh file.
   */
  private PrintWriter clientlogpw = null;

  /**
   * Cluster finder looked up in the constructor; it supplies the server time for the recording
   * range and the master name used in the log query.
   */
  private IClusterFinder icf = null;

  /**
   * Cache for getServerName, filled on its first call.
   */
  private String servername = null;

  /**
   * 构造函数，启动输出刷新线程并初始化界面
   */
  public NCPreformanceFrame()
  {
    // The loop never ends, and the thread inherits the daemon status of the thread that constructs
    // the frame. Because run sleeps one second before its first flush, the components built by
    // initialize normally exist by the time it flushes.
    Thread flusher = new Thread(this, "OUTPUT FLUSHER");
    flusher.start();
    // Looked up before initialize, so icf is set before any recording can start.
    icf = NCLocator.getInstance().lookup(IClusterFinder.class);
    this.initialize();
  }

  /**
   * Clears only the visible tab: index 0 is System Out and index 1 is Remote Call. Replacing the
   * buffer also drops all earlier history, so the next flush shows only new text.
   */
  public void bnClear_ActionPerformed(java.awt.event.ActionEvent actionEvent)
  {
    if (getTpTap().getSelectedIndex() == 0)
    {
      this.getTaSystemOut().setText("");
      this.sbSystemOut = new StringBuffer();
    }
    if (this.getTpTap().getSelectedIndex() == 1)
    {
      this.getTaRmoteCallInformation().setText("");
      this.sbRemoteCall = new StringBuffer();
    }
  }

  /**
   * Reached through connEtoC9 when the BnClearTemplet button fires.
   */
  public void bnClearTemplet_ActionPerformed(java.awt.event.ActionEvent actionEvent)
  {
    // 清除客户端模板缓存
    ClientEnvironment.getInstance().getTemplateHashtable().clear();
  }

  /**
   * Emits 100 numbered debug lines, 0 to 99. They show up in the System Out tab only when the
   * client level lets DEBUG messages through.
   */
  public void bnTest_ActionPerformed(java.awt.event.ActionEvent actionEvent)
  {
    for (int i = 0; i < 100; i++)
    {
      Logger.debug("ABCDEFG ..." + i);
    }
  }

  public void cb_ItemStateChanged(java.awt.event.ItemEvent itemEvent)
  {
    getOutputControlData().setDataTransfer(this.getCb().isSelected());
    return;
  }

  public void cbLocalCall_ItemStateChanged(java.awt.event.ItemEvent itemEvent)
  {
    getOutputControlData().setShowLocalCall(this.getCbLocalCall().isSelected());
  }

  /**
   * Writes a static field, so the setting covers every ClientProxyImpl in the JVM, not just this
   * frame.
   */
  public void cbRemoteCall_ItemStateChanged(java.awt.event.ItemEvent itemEvent)
  {
    ClientProxyImpl.needRemoteCallStack = this.getCbRemoteCall().isSelected();
  }

  public void cbRemoteCallPack_ItemStateChanged(java.awt.event.ItemEvent itemEvent)
  {
    getOutputControlData().setOutputRemoteCallDescription(this.getCbRemoteCallPack().isSelected());
  }

  public void cbSemilate_ItemStateChanged(java.awt.event.ItemEvent itemEvent)
  {
    getOutputControlData().setSimulate64k(this.getCbSemilate().isSelected());
  }

  /**
   * connEtoC1: (BnTest.action.actionPerformed(java.awt.event.ActionEvent) --> NCPreformanceFrame.bnTest_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ActionEvent
   */
  private void connEtoC1(java.awt.event.ActionEvent arg1)
  {
    // The same wrapping pattern appears in every connEtoC method: a failure is printed by
    // handleException and never propagated to the caller of the event.
    try
    {
      this.bnTest_ActionPerformed(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC2: (BnClear.action.actionPerformed(java.awt.event.ActionEvent) --> NCPreformanceFrame.bnClear_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ActionEvent
   */
  private void connEtoC2(java.awt.event.ActionEvent arg1)
  {
    try
    {
      this.bnClear_ActionPerformed(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC4: (Cb.item.itemStateChanged(java.awt.event.ItemEvent) --> NCPreformanceFrame.cb_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ItemEvent
   */
  private void connEtoC4(java.awt.event.ItemEvent arg1)
  {
    try
    {
      this.cb_ItemStateChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC5: (CbRemoteCall.item.itemStateChanged(java.awt.event.ItemEvent) --> NCPreformanceFrame.cbRemoteCall_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ItemEvent
   */
  private void connEtoC5(java.awt.event.ItemEvent arg1)
  {
    try
    {
      this.cbRemoteCall_ItemStateChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC6: (CbLocalCall.item.itemStateChanged(java.awt.event.ItemEvent) --> NCPreformanceFrame.cbLocalCall_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ItemEvent
   */
  private void connEtoC6(java.awt.event.ItemEvent arg1)
  {
    try
    {
      this.cbLocalCall_ItemStateChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC7: (CbSemilate.item.itemStateChanged(java.awt.event.ItemEvent) --> NCPreformanceFrame.cbSemilate_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ItemEvent
   */
  private void connEtoC7(java.awt.event.ItemEvent arg1)
  {
    try
    {
      this.cbSemilate_ItemStateChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC8: (CbRemoteCallPack.item.itemStateChanged(java.awt.event.ItemEvent) --> NCPreformanceFrame.cbRemoteCallPack_ItemStateChanged(Ljava.awt.event.ItemEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ItemEvent
   */
  private void connEtoC8(java.awt.event.ItemEvent arg1)
  {
    try
    {
      this.cbRemoteCallPack_ItemStateChanged(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * connEtoC9: (BnClearTemplet.action.actionPerformed(java.awt.event.ActionEvent) --> NCPreformanceFrame.bnClearTemplet_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
   * 
   * @param arg1
   *          java.awt.event.ActionEvent
   */
  private void connEtoC9(java.awt.event.ActionEvent arg1)
  {
    try
    {
      this.bnClearTemplet_ActionPerformed(arg1);
    }
    catch (Throwable ivjExc)
    {
      this.handleException(ivjExc);
    }
  }

  /**
   * 返回 Cb 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private nc.ui.pub.beans.UICheckBox getCb()
  {
    // Lazy getter pattern shared by the component getters: the component is built on first call
    // and cached. If the constructor throws, the field stays null and null is returned; if a later
    // setter throws, the partly configured component is kept.
    if (this.ivjCb == null)
    {
      try
      {
        this.ivjCb = new nc.ui.pub.beans.UICheckBox();
        this.ivjCb.setName("Cb");
        this.ivjCb.setText("Data Trans.");
        this.ivjCb.setVisible(isDebug);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjCb;
  }

  /**
   * 返回 CbLocalCall 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private nc.ui.pub.beans.UICheckBox getCbLocalCall()
  {
    if (this.ivjCbLocalCall == null)
    {
      try
      {
        this.ivjCbLocalCall = new nc.ui.pub.beans.UICheckBox();
        this.ivjCbLocalCall.setName("CbLocalCall");
        this.ivjCbLocalCall.setText("Call Path");
        this.ivjCbLocalCall.setVisible(isDebug);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjCbLocalCall;
  }

  /**
   * 返回 CbRemoteCall 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private nc.ui.pub.beans.UICheckBox getCbRemoteCall()
  {
    if (this.ivjCbRemoteCall == null)
    {
      try
      {
        this.ivjCbRemoteCall = new nc.ui.pub.beans.UICheckBox();
        this.ivjCbRemoteCall.setName("CbRemoteCall");
        this.ivjCbRemoteCall.setText("Remote Call");
        // These bounds apply until a layout manager places the box; inside POption, FlowLayout
        // sets the position and size itself.
        this.ivjCbRemoteCall.setBounds(622, 498, 81, 24);
        this.ivjCbRemoteCall.setVisible(true);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjCbRemoteCall;
  }

  /**
   * 返回 CbRemoteCallPack 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private nc.ui.pub.beans.UICheckBox getCbRemoteCallPack()
  {
    if (this.ivjCbRemoteCallPack == null)
    {
      try
      {
        this.ivjCbRemoteCallPack = new nc.ui.pub.beans.UICheckBox();
        this.ivjCbRemoteCallPack.setName("CbRemoteCallPack");
        this.ivjCbRemoteCallPack.setText("Params.");
        this.ivjCbRemoteCallPack.setVisible(true);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjCbRemoteCallPack;
  }

  /**
   * 返回 CbSemilate 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private nc.ui.pub.beans.UICheckBox getCbSemilate()
  {
    if (this.ivjCbSemilate == null)
    {
      try
      {
        this.ivjCbSemilate = new nc.ui.pub.beans.UICheckBox();
        this.ivjCbSemilate.setName("CbSemilate");
        this.ivjCbSemilate.setText("Dail Simulate");
        this.ivjCbSemilate.setVisible(isDebug);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjCbSemilate;
  }

  /**
   * 返回 JFrameContentPane 特性值。
   * 
   * @return nc.ui.pub.beans.UIPanel
   */
  private UIPanel getJFrameContentPane()
  {
    if (this.ivjJFrameContentPane == null)
    {
      try
      {
        this.ivjJFrameContentPane = new nc.ui.pub.beans.UIPanel();
        this.ivjJFrameContentPane.setName("JFrameContentPane");
        this.ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
        // Calling the getter again here is safe because the field was assigned just above, so the
        // recursion returns at once instead of building another panel.
        this.getJFrameContentPane().add(this.getTpTap(), "Center");
        this.getJFrameContentPane().add(this.getPOption(), "South");
        this.getJFrameContentPane().validate();
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjJFrameContentPane;
  }

  /**
   * 返回 JScrollPane2 特性值。
   * 
   * @return nc.ui.pub.beans.UIScrollPane
   */
  private UIScrollPane getJScrollPane2()
  {
    if (this.ivjJScrollPane2 == null)
    {
      try
      {
        this.ivjJScrollPane2 = new nc.ui.pub.beans.UIScrollPane();
        this.ivjJScrollPane2.setName("JScrollPane2");
        // As in getJFrameContentPane, the recursive getter call returns the instance already
        // assigned.
        this.getJScrollPane2().setViewportView(this.getTaRmoteCallInformation());
        this.getJScrollPane2().getViewport().setViewPosition(new java.awt.Point(10, 10));
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjJScrollPane2;
  }

  /**
   * 返回 JSPOutput 特性值。
   * 
   * @return nc.ui.pub.beans.UIScrollPane
   */
  private UIScrollPane getJSPOutput()
  {
    if (this.ivjJSPOutput == null)
    {
      try
      {
        this.ivjJSPOutput = new nc.ui.pub.beans.UIScrollPane();
        this.ivjJSPOutput.setName("JSPOutput");
        this.ivjJSPOutput.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.ivjJSPOutput.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.getJSPOutput().setViewportView(this.getTaSystemOut());
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjJSPOutput;
  }

  /**
   * 返回 OutputControlData 特性值。
   * 
   * @return nc.servlet.call.OutputControlData
   */
  public nc.servlet.call.OutputControlData getOutputControlData()
  {
    return this.m_OutputControlData;
  }

  /**
   * 返回 Page 特性值。
   * 
   * @return nc.ui.pub.beans.UIPanel
   */
  private UIPanel getPage()
  {
    if (this.ivjPage == null)
    {
      try
      {
        this.ivjPage = new nc.ui.pub.beans.UIPanel();
        this.ivjPage.setName("Page");
        this.ivjPage.setLayout(new java.awt.BorderLayout());
        // The System Out text area sits inside JSPOutput, which fills the centre of this page.
        this.getPage().add(this.getJSPOutput(), "Center");
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjPage;
  }

  /**
   * 返回 POption 特性值。
   * 
   * @return nc.ui.pub.beans.UIPanel
   */
  private UIPanel getPOption()
  {
    if (this.ivjPOption == null)
    {
      try
      {
        this.ivjPOption = new nc.ui.pub.beans.UIPanel();
        this.ivjPOption.setName("POption");
        // Components are added left to right in the order below; FlowLayout wraps them onto
        // another row when the frame is narrow.
        this.ivjPOption.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
        ivjPOption.add(new UILabel("Remote Log Level:"));
        ivjPOption.add(getRemoteLogLevel());
        ivjPOption.add(new UILabel("Client Log Level:"));
        ivjPOption.add(getCbbLogLevel());
        // File output is toggled here; the separate write-to-file state is restored from client
        // setup by setCbWriteToFileSelState.
        ivjPOption.add(getCbWriteToFile());
        this.ivjPOption.add(this.getCbRemoteCall());
        this.ivjPOption.add(this.getBtnRecord());
        this.ivjPOption.add(this.getHotBox());
        this.ivjPOption.add(this.getDumpBtn());
        this.ivjPOption.add(this.getBnClear());
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjPOption;
  }

  /**
   * Captured when the class loads; getShareNCPreformanceFrame compares it with the current queue
   * to decide whether the cached frame still belongs to the caller's queue.
   */
  private static java.awt.EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();

  /**
   * Returns the cached frame, building a new one when none exists or the system event queue
   * differs from the one last seen; the old frame is simply dropped. It then runs init whenever
   * m_beInited is false. The method is not synchronized.
   */
  public static NCPreformanceFrame getShareNCPreformanceFrame()
  {
    java.awt.EventQueue ceq;

    ceq = Toolkit.getDefaultToolkit().getSystemEventQueue();
    if (ncpf == null || !ceq.equals(eq))
    {
      eq = ceq;
      ncpf = new NCPreformanceFrame();
    }
    if (!ncpf.m_beInited)
    {
      ncpf.init();
    }
    return ncpf;
  }

  /**
   * 返回 TaRmoteCallInformation 特性值。
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getTaRmoteCallInformation()
  {
    if (this.ivjTaRmoteCallInformation == null)
    {
      try
      {
        this.ivjTaRmoteCallInformation = new javax.swing.JTextArea();
        this.ivjTaRmoteCallInformation.setName("TaRmoteCallInformation");
        this.ivjTaRmoteCallInformation.setBounds(0, 0, 160, 120);
        this.ivjTaRmoteCallInformation.setMargin(new java.awt.Insets(3, 3, 3, 3));
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjTaRmoteCallInformation;
  }

  /**
   * 返回 TaSystemOut 特性值。
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getTaSystemOut()
  {
    if (this.ivjTaSystemOut == null)
    {
      try
      {
        this.ivjTaSystemOut = new javax.swing.JTextArea();
        this.ivjTaSystemOut.setName("TaSystemOut");
        this.ivjTaSystemOut.setBounds(0, 0, 160, 120);
        this.ivjTaSystemOut.setMargin(new java.awt.Insets(3, 3, 3, 3));
        // The text area is read-only; its initial text is replaced at the first flush of system
        // output.
        this.ivjTaSystemOut.setCaretPosition(0);
        this.ivjTaSystemOut.setEditable(false);
        this.ivjTaSystemOut.setEnabled(true);
        this.ivjTaSystemOut.setText("STARTED SYSTEM OUT");
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjTaSystemOut;
  }

  /**
   * 返回 TpTap 特性值。
   * 
   * @return nc.ui.pub.beans.UITabbedPane
   */
  private UITabbedPane getTpTap()
  {
    if (this.ivjTpTap == null)
    {
      try
      {
        this.ivjTpTap = new nc.ui.pub.beans.UITabbedPane();
        this.ivjTpTap.setName("TpTap");
        // The inserted tab indexes are the ones bnClear_ActionPerformed tests: 0 for System Out, 1
        // for Remote Call.
        this.ivjTpTap.insertTab("System Out", null, this.getPage(), null, 0);
        this.ivjTpTap.insertTab("Remote Call", null, this.getJScrollPane2(), null, 1);
        // ignore remote call information if not isDebug.
        if (!isDebug)
        {
          // Once the Remote Call tab is removed, index 1 cannot be selected, so the Clear button
          // can only clear System Out.
          this.ivjTpTap.removeTabAt(1);
        }
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjTpTap;
  }

  /**
   * 每当部件抛出异常时被调用
   * 
   * @param exception
   *          Throwable
   */
  private void handleException(Throwable exception)
  {
    // After init has redirected the streams, System.out feeds ncOs, so these traces appear in the
    // System Out tab.
    Logger.debug("--------- 未捕捉到的异常 ---------");
    exception.printStackTrace(System.out);
  }

  // 参数redirect为空或为Y时,将系统输出重定向到本窗口
  private boolean isRedirecteIO()
  {
    NCAppletStub stub = NCAppletStub.getInstance();
    String value = stub.getParameter("redirect");
    // Redirection happens when the applet parameter is missing or equals Y in any letter case; any
    // other value leaves the console streams alone.
    return value == null || value.equalsIgnoreCase("Y");
  }

  /**
   * 初始化日志配置,并按需重定向系统输出。
   */
  public void init()
  {
    // In development mode, with nc.devlog unset or exactly "Y" (case-sensitive here), DEBUG
    // logging is configured and the method returns. In that case it does not redirect output, does
    // not register with FrasherThread and does not set m_beInited.
    String devlog = System.getProperty("nc.devlog");
    // 如果是开发模式,则直接输出日志.
    if (RuntimeEnv.getInstance().isDevelopMode()
        && (devlog == null || devlog.equals("Y")))
    {
      ModuleLoggerConfiguration moduleConfig = new ModuleLoggerConfiguration("anonymous");
      Debug.setDebuggable(true);
      moduleConfig.setLogLevel("DEBUG");
      moduleConfig.setLogPattern("[%t] %p - %m %n");
      LoggerPluginProvider.getInstance().config(moduleConfig);
      return;
    }

    // Makes the redirection and level setup run once per frame even if init is called again.
    if (!m_beInited)
    {
      m_beInited = true;
      if (isRedirecteIO())
      {
        // Printed before the redirection below, so this line goes to the original console.
        System.out.println("系统输出转向NC，小工具的上的[控制台]按钮");
        // Both streams share one NCOutStream, so stdout and stderr text are interleaved in one tab
        // in the order they arrive.
        System.setOut(new java.io.PrintStream(ncOs));
        System.setErr(new java.io.PrintStream(ncOs));
      }

      // 设置日志级别.
      setClientLogLevel((String) getCbbLogLevel().getSelectedItem());
      FrasherThread.getInstance().addRootComponet(this);
    }
  }

  /**
   * Static, and acts on the comparison ignoring case: DEBUG turns on Debug.setDebuggable and ERROR
   * turns on Debug.setErrorable. Both set up the "anonymous" module with the same pattern. Any
   * other value, including null, changes nothing.
   */
  public static void setClientLogLevel(String level)
  {
    if ("DEBUG".equalsIgnoreCase(level))
    {
      ModuleLoggerConfiguration moduleConfig = new ModuleLoggerConfiguration("anonymous");
      Debug.setDebuggable(true);
      moduleConfig.setLogLevel("DEBUG");
      moduleConfig.setLogPattern("[%t] %p - %m %n");
      LoggerPluginProvider.getInstance().config(moduleConfig);

    }
    else if ("ERROR".equalsIgnoreCase(level))
    {
      ModuleLoggerConfiguration moduleConfig = new ModuleLoggerConfiguration("anonymous");
      Debug.setErrorable(true);
      moduleConfig.setLogLevel("ERROR");
      moduleConfig.setLogPattern("[%t] %p - %m %n");
      LoggerPluginProvider.getInstance().config(moduleConfig);
    }
  }

  /**
   * 初始化类连接
   */
  private void initConnections()
  {
    // Each getter call builds its component if needed, so the listener is attached whether or not
    // the panel has been built yet.
    this.getBnTest().addActionListener(this.ivjEventHandler);
    this.getBnClear().addActionListener(this.ivjEventHandler);
    this.getCbRemoteCall().addItemListener(this.ivjEventHandler);
    this.getBnClearTemplet().addActionListener(this.ivjEventHandler);
  }

  /**
   * 初始化类。
   */
  private void initialize()
  {
    this.setName("NCPreformanceFrame");
    // Disposes instead of exiting, so closing the shared frame leaves the application running;
    // main adds its own exit listener when the frame runs on its own.
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setSize(950, 369);
    this.setTitle("NC Performance Monitor");
    // Building the content pane triggers the lazy getters for the tabs and the option panel, which
    // creates the whole component tree here.
    this.setContentPane(this.getJFrameContentPane());
    this.initConnections();
  }

  /**
   * 主入口点。
   */
  public static void main(String[] args)
  {
    try
    {
      // 单独运行时先装载远程调用的配置 (客户端启动时已装载)
      nc.ui.sm.login.MWFrameworkEmbed.loadInvokeProxy();
      // Standalone use builds a private frame instead of the shared one, then calls init itself.
      NCPreformanceFrame aNCPreformanceFrame;
      aNCPreformanceFrame = new NCPreformanceFrame();
      aNCPreformanceFrame.addWindowListener(new java.awt.event.WindowAdapter() {
        @Override
        public void windowClosing(java.awt.event.WindowEvent e)
        {
          System.exit(0);
        }
      });
      aNCPreformanceFrame.init();
      aNCPreformanceFrame.setVisible(true);
      java.awt.Insets insets = aNCPreformanceFrame.getInsets();
      // Insets are known only after the frame is shown, so the size is grown afterwards. With
      // insets of 8 left and 8 right, for example, the width goes from 950 to 966.
      aNCPreformanceFrame.setSize(aNCPreformanceFrame.getWidth() + insets.left + insets.right, aNCPreformanceFrame.getHeight() + insets.top
          + insets.bottom);
      aNCPreformanceFrame.setVisible(true);
    }
    catch (java.lang.Throwable exception)
    {
      System.err.println("javax.swing.JFrame 的 main() 中发生异常");
      exception.printStackTrace(System.out);
    }
  }

  /**
   * Takes the same monitor the flusher holds, so appends never interleave with the buffer swap in
   * writeRemoteCallInformationToTextArray.
   */
  public synchronized void outRemoteCall(String info)
  {
    sbCurrentRemoteCallBuffer.append(info);
  }

  /**
   * 每秒把缓存的输出刷新到文本区。
   */
  @Override
  public void run()
  {
    // Runs forever. An interrupted sleep is ignored, and any Throwable from a flush is swallowed,
    // so one failure never stops later flushes.
    while (true)
    {
      try
      {
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
      }
      try
      {
        // Both flushes run under the frame's lock, which also orders them against the stop branch
        // of LogRecordAction closing the client log writer.
        synchronized (this)
        {
          this.writeOutputInformationToTextArray();
          this.writeRemoteCallInformationToTextArray();
        }
      }
      catch (Throwable t)
      {
      }
    }
  }

  public void setExtends(boolean beShowExtends)
  {
  }

  /**
   * Replaces the control object that all later handler and flusher calls read through
   * getOutputControlData.
   */
  public void setOutputControlData(nc.servlet.call.OutputControlData newOutputControlData)
  {
    this.m_OutputControlData = newOutputControlData;
    return;
  }

  /**
   * 返回 BnClear 特性值。
   * 
   * @return nc.ui.pub.beans.UIButton
   */
  private UIButton getBnClear()
  {
    if (this.ivjBnClear == null)
    {
      try
      {
        this.ivjBnClear = new nc.ui.pub.beans.UIButton();
        this.ivjBnClear.setName("BnClear");
        this.ivjBnClear.setText("Clear");
        ivjBnClear.setMargin(new java.awt.Insets(2, 8, 2, 8));
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjBnClear;
  }

  /**
   * 返回 Bnrecord 特性值。
   * 
   * @return nc.ui.pub.beans.UIButton
   */
  private UIButton getBtnRecord()
  {
    if (recordlog == null)
    {
      try
      {
        recordlog = new nc.ui.pub.beans.UIButton();
        recordlog.setName("Bnrecord");
        recordlog.setToolTipText("录制|停止    收集日志操作");
        // Shares the same action as the hotkey, so a button press and ctrl+alt+L toggle the same
        // isRecording state.
        recordlog.addActionListener(logaction);
        recordlog.setIcon(new ImageIcon(NCPreformanceFrame.class.getResource("/images/toolbar/icon/nextpage.gif")));
        // Resets the recording flag when the button is first built, which happens while the option
        // panel is built in the constructor.
        isRecording = false;
        recordlog.setMargin(new java.awt.Insets(2, 8, 2, 8));
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return recordlog;
  }

  /**
   * 返回热键开关。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private UICheckBox getHotBox()
  {
    if (hotkeybox == null)
    {
      try
      {
        hotkeybox = new nc.ui.pub.beans.UICheckBox();
        hotkeybox.setMargin(new java.awt.Insets(2, 8, 2, 8));
        hotkeybox.setText("启用热键");
        hotkeybox.setToolTipText("启用快捷键后可以通过'ctrl'+'alt'+'l'录制日志，再次使用可停止录制");
        hotkeybox.addActionListener(new java.awt.event.ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            if (hotkeybox.isSelected())
            {
              // Registers ctrl+alt+L, on key press rather than release, with the same logaction
              // the record button uses.
              KeyboardRegister.getInstance().registerKeyAction(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false), logaction);
            }
            else
            {
              // KeyStroke.getKeyStroke returns an equal stroke for the same key, modifiers and
              // press flag, so this removes exactly the registration made above.
              KeyboardRegister.getInstance().unregisterKeyAction(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false));
            }
          }
        });
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return hotkeybox;
  }

  // 日志动作监听器
  class LogRecordAction extends AbstractAction
  {
    private static final long serialVersionUID = 7977559750308116451L;

    /**
     * Each call flips recording on or off. Starting: clear recordlog, make the image directory,
     * begin screen capture and record the server start time. Stopping: end capture and, under the
     * frame lock, flip the flag, take the finish time, fetch the server logs and close the client
     * log.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      String dir = ClientAssistant.getNCCodeBase();

      if (isRecording)
      {
        // Capture listening ends before the lock is taken, so no screenshots are taken while the
        // server logs are downloaded.
        screenCapture.finishListenKeyboard();
        synchronized (NCPreformanceFrame.this)
        {
          isRecording = !isRecording;
          try
          {
            // If fetching the server time throws BusinessException, transServerLog is skipped, but
            // the finally block still closes the client log.
            finishTime = new UFDateTime(icf.getServerTime());
            transServerLog();
          }
          catch (BusinessException e1)
          {
            Logger.error(e1.getMessage(), e1);
          }
          finally
          {
            if (clientlogpw != null)
            {
              clientlogpw.close();
              clientlogpw = null;
            }

          }
        }

        getBtnRecord().setIcon(new ImageIcon(NCPreformanceFrame.class.getResource("/images/toolbar/icon/nextpage.gif")));

      }
      else
      {
        // The flag is set before the directory is cleaned, and outside the frame lock.
        isRecording = !isRecording;
        File recordDir = new File(dir + "/recordlog");

        // Removes files from any earlier recording so the folder holds only this session's client
        // log, server log and images.
        FileUtil.cleanDirectory(recordDir);
        File imageDir = new File(dir + "/recordlog/image");
        if (!imageDir.exists())
        {
          imageDir.mkdirs();
        }
        // Screenshots go into recordlog/image, triggered by shift+PrintScreen while capture is
        // listening.
        screenCapture = new keyboardScreenCapture(imageDir, KeyStroke.getKeyStroke(KeyEvent.VK_PRINTSCREEN, InputEvent.SHIFT_MASK, false));
        try
        {
          screenCapture.startListenKeyboard();
          // The start time comes from the server clock so that it matches the server's log
          // timestamps in the query. A failure here is only logged, and isRecording stays true.
          starttime = new UFDateTime(icf.getServerTime());
        }
        catch (Exception e1)
        {
          Logger.error(e1.getMessage(), e1);
        }
        recordlog.setIcon(new ImageIcon(NCPreformanceFrame.class.getResource("/images/toolbar/icon/valide.gif")));
      }
    }
  }

  // 写客户端日志
  private void transClientLog(String text)
  {
    // Each chunk is flushed at once, so the file stays current even if recording never reaches its
    // stop branch.
    getClientWriter().write(text);
    getClientWriter().flush();
  }

  // 获得客户端日志操作
  private PrintWriter getClientWriter()
  {
    // Opens recordlog/clientlog.log on first use in a recording, creating the parent folder;
    // PrintWriter(File) truncates an existing file. On FileNotFoundException it logs the error and
    // returns null.
    if (clientlogpw == null)
    {
      String dir = ClientAssistant.getNCCodeBase();
      File file = new File(dir + "/recordlog/clientlog.log");
      File pFile = file.getParentFile();
      if (!pFile.exists())
      {
        pFile.mkdirs();
      }
      try
      {
        clientlogpw = new PrintWriter(file);
      }
      catch (FileNotFoundException e)
      {
        Logger.error(e.getMessage(), e);
      }
    }
    return clientlogpw;
  }

  // 传输服务器日志
  private void transServerLog()
  {
    // Sends a serialized request naming a service, a method, its String parameter type and a query
    // over the recorded time range. It then reads a long count followed by String objects until
    // the sentinel string, writing each one into a server log under recordlog. Every stream is
    // closed in finally, and errors are only logged.
    ObjectOutputStream outPut = null;
    NetObjectInputStream inputStream = null;
    LogWriter serverLog = null;
    try
    {
      Hashtable<String, Object> request = new Hashtable<String, Object>();

      request.put("servicename", "directlogquery");
      request.put("methodname", "query");
      request.put("parametertypes", new Class[]
      {
        String.class
      });
      Map<String, String> propmap = getServerProp();
      String query = null;
      // When LOGQUERYFILENAMELIKE is set, the select target is the cached server name plus "/"
      // plus that value, for example A/B. Otherwise it is the master name fetched from icf. Both
      // forms bound ts by starttime and finishTime and filter on the current user's key.
      if (propmap.get("type") != null && propmap.get("type").length() > 0)
        query =
            "select " + getServerName() + "/" + propmap.get("type") + " from nclogs where ts>=\"" + starttime.toString() + "\"  and ts<=\"" + finishTime.toString() + "\" and userid=\""
                + ClientEnvironment.getInstance().getUser().getPrimaryKey() + "\" ";
      else
        query =
            "select " + icf.getMasterName() + " from nclogs where ts>=\"" + starttime.toString() + "\"  and ts<=\"" + finishTime.toString() + "\" and userid=\""
                + ClientEnvironment.getInstance().getUser().getPrimaryKey() + "\" ";
      // Logged at error level, so the query appears even when the client level is ERROR.
      Logger.error("=============" + query);
      request.put("parameter", new Object[]
      {
        query
      });
      String dir = ClientAssistant.getNCCodeBase();
      String serverUrl = ClientAssistant.getServerURL();
      NCAppletStub stub = NCAppletStub.getInstance();
      String serverip = stub.getParameter("SERVER_IP");
      String protocol = stub.getParameter("SCHEME");
      URL url = null;
      url = new URL(protocol + "://" + serverip + ":" + propmap.get("port") + "/" + "remotecall");

      if (!isConnect(url))
      {
        // Falls back to the regular server URL. "remotecall" is appended directly, so that URL is
        // expected to end with a separator.
        url = new URL(serverUrl + "remotecall");
      }

      System.out.println("request url=" + url);
      URLConnection con = url.openConnection();
      con.setDoOutput(true);
      con.setDoInput(true);
      // The request is written before the input stream is opened; on a URLConnection, opening the
      // input sends the request and reads the reply.
      outPut = new ObjectOutputStream(con.getOutputStream());
      outPut.writeObject(request);
      inputStream = new NetObjectInputStream(con.getInputStream());
      // The count is used only for progress output, not to limit the read loop.
      long lognum = inputStream.readLong();
      System.out.println("结果集个数 = " + lognum);
      int i = 0;
      File file = new File(dir + "/recordlog");
      if (!file.exists())
      {
        file.mkdirs();
      }

      serverLog = new LogWriter("serverlog", dir + "/recordlog", 5000000);
      // Reads until the sentinel string, which is not written to the file. Progress uses long
      // arithmetic: at i = 3 of lognum = 12 it prints 25%.
      while (true)
      {
        i++;
        String line = null;
        if (inputStream != null)
        {
          line = (String) inputStream.readObject();
          if (!line.equals("0x99"))
          {
            serverLog.writeInformation(line + "\n");
          }
        }
        if (line.equals("0x99"))
        {
          System.out.println("已完成,请到  " + dir + "/recordlog" + " 下将日志打包发送给技术人员");
          return;
        }
        else
        {
          System.out.println("已完成" + i * 100 / lognum + "%");
        }
      }

    }
    catch (Exception e)
    {
      // A failure anywhere, such as no connection, a stream error or an unexpected object type, is
      // only logged; the finally block still closes the writer and both streams.
      Logger.error(e.getMessage(), e);
    }
    finally
    {
      try
      {
        if (serverLog != null)
        {
          serverLog.close();
        }
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage(), e);
      }
      try
      {
        if (outPut != null)
        {
          outPut.close();
        }
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage(), e);
      }
      try
      {
        if (inputStream != null)
        {
          inputStream.close();
        }
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage(), e);
      }
    }
  }

  // 获得服务器名称
  private String getServerName() throws BusinessException
  {
    // Fetched from icf once and then reused; the query branch that has no type calls
    // icf.getMasterName directly instead.
    if (servername == null)
    {
      servername = icf.getMasterName();
    }
    return servername;
  }

  // 获得服务器属性
  private Map<String, String> getServerProp()
  {
    // Starts from port 9999 and an empty type, then overrides each with the trimmed value from
    // monitor.properties on the class path when that value is not blank. A missing file or a load
    // error leaves the defaults in place.
    Map<String, String> prop = new HashMap<String, String>();
    String port = "9999";
    String type = "";
    InputStream input = null;
    try
    {
      input = this.getClass().getClassLoader().getResourceAsStream("monitor.properties");
      Properties sprop = new Properties();
      if (input != null)
        sprop.load(input);
      if (sprop.get("MONITORSERVERPORT") != null && sprop.get("MONITORSERVERPORT").toString().trim().length() > 0)
      {
        port = sprop.get("MONITORSERVERPORT").toString().trim();
      }
      if (sprop.get("LOGQUERYFILENAMELIKE") != null && sprop.get("LOGQUERYFILENAMELIKE").toString().trim().length() > 0)
      {
        type = sprop.get("LOGQUERYFILENAMELIKE").toString().trim();
      }

    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
      }
      catch (IOException e)
      {
        Logger.error(e.getMessage(), e);
      }
    }

    prop.put("port", port);
    prop.put("type", type);
    return prop;
  }

  // 测试是否能连接到服务器
  private boolean isConnect(URL url)
  {
    // Treats the server as reachable when an output stream can be obtained, which forces the
    // connection to open. Any exception means false, and errors while closing are ignored.
    URLConnection con = null;
    OutputStream output = null;
    try
    {
      con = url.openConnection();
      con.setDoOutput(true);
      con.setDoInput(true);
      output = con.getOutputStream();
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      try
      {
        output.close();
      }
      catch (Exception e1)
      {
      }
    }
    return true;
  }

  // 以下代码,为了Dump ClassLoader
  private UIButton dumpBtn = null;

  /**
   * 返回 BtnDump 特性值。
   * 
   * @return nc.ui.pub.beans.UIButton
   */
  private UIButton getDumpBtn()
  {
    // Looks up a public dumpBlack(OutputStream) method on the actual class of this frame's class
    // loader and calls it with System.out. After redirection the dump appears in the System Out
    // tab; a loader without the method prints a notice and a stack trace.
    if (dumpBtn == null)
    {
      dumpBtn = new nc.ui.pub.beans.UIButton();
      dumpBtn.setName("BtnDump");
      dumpBtn.setText("Dump");
      dumpBtn.setMargin(new java.awt.Insets(2, 8, 2, 8));
      dumpBtn.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          ClassLoader cl = NCPreformanceFrame.class.getClassLoader();
          try
          {
            Method dumpMethod = cl.getClass().getMethod("dumpBlack", new Class[]
            {
              java.io.OutputStream.class
            });
            dumpMethod.invoke(cl, new Object[]
            {
              System.out
            });
          }
          catch (Exception e1)
          {
            System.out.println("当前classloader为" + cl.getClass().getName() + ",不支持Dump");
            e1.printStackTrace();
          }
        }
      });
    }
    return dumpBtn;
  }

  // 以下代码,为了清除模板

  private UIButton ivjBnClearTemplet = null;

  /**
   * 返回 BnClearTemplet.特性值。
   * 
   * @return nc.ui.pub.beans.UIButton
   */
  private UIButton getBnClearTemplet()
  {
    if (this.ivjBnClearTemplet == null)
    {
      try
      {
        this.ivjBnClearTemplet = new nc.ui.pub.beans.UIButton();
        this.ivjBnClearTemplet.setName("BnClearTemplet");
        this.ivjBnClearTemplet.setToolTipText("Clear Template to Enable Modifications.");
        this.ivjBnClearTemplet.setText("Clear Tplt.");
        ivjBnClearTemplet.setMargin(new java.awt.Insets(2, 8, 2, 8));
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjBnClearTemplet;
  }

  /**
   * 返回 BnTest 特性值。
   * 
   * @return nc.ui.pub.beans.UIButton
   */
  private UIButton getBnTest()
  {
    if (this.ivjBnTest == null)
    {
      try
      {
        this.ivjBnTest = new nc.ui.pub.beans.UIButton();
        this.ivjBnTest.setName("BnTest");
        this.ivjBnTest.setText("Test");
        // These bounds matter only if the button is placed in a container without a layout
        // manager.
        this.ivjBnTest.setBounds(149, 424, 59, 27);
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return this.ivjBnTest;
  }

  private UICheckBox ivjCbWriteToFile = null;

  /**
   * 返回 CbWriteToFile 特性值。
   * 
   * @return nc.ui.pub.beans.UICheckBox
   */
  private UICheckBox getCbWriteToFile()
  {
    if (ivjCbWriteToFile == null)
    {
      try
      {
        ivjCbWriteToFile = new nc.ui.pub.beans.UICheckBox();
        ivjCbWriteToFile.setName("CbWriteToFile");
        ivjCbWriteToFile.setText("To File");
        // The tooltip shows where lwSystemOut writes, so the user can find the file before
        // enabling it.
        ivjCbWriteToFile.setToolTipText(this.lwSystemOut.getLogFilePath());
        ivjCbWriteToFile.setPreferredSize(new java.awt.Dimension(60, 25));
        // Each change updates OutputControlData and stores the "$isWriteToFile$" flag in the
        // current client setup at once, so the choice persists.
        ivjCbWriteToFile.addItemListener(new java.awt.event.ItemListener() {
          @Override
          public void itemStateChanged(java.awt.event.ItemEvent e)
          {
            boolean isWriteToFile = getCbWriteToFile().isSelected();
            getOutputControlData().setWriteToFile(isWriteToFile);
            // 设置客户端设置.
            ClientSetupCache.getCurrentClientSetup().putBoolean("$isWriteToFile$", isWriteToFile);
            ClientSetupCache.storeCurrentClientSetup();
          }
        });
      }
      catch (Throwable ivjExc)
      {
        this.handleException(ivjExc);
      }
    }
    return ivjCbWriteToFile;
  }

  /**
   * 设置 CbWriteToFile 的选中状态，从ClientSetup中读取.
   */
  public void setCbWriteToFileSelState()
  {
    // Defaults to false when the setup has no value. setSelected fires the item listener only when
    // the state actually changes, and that listener stores the setup again.
    getCbWriteToFile().setSelected(
        ClientSetupCache.getCurrentClientSetup().getBoolean("$isWriteToFile$", false));
  }

  /**
   * 将系统输出写入文本区,并按需写入文件.
   */
  private void writeOutputInformationToTextArray()
  {
    // Pulls the pending redirected text; an empty result returns early, so idle seconds cause no
    // file writes or event-thread work.
    String output = ncOs.getOutputInformation();

    if (output.length() == 0)
    {
      return;
    }
    // Order matters only for where text goes: the recording copy first, then the optional file,
    // then the display buffer.
    if (isRecording)
    {
      transClientLog(output);
    }
    if (this.getOutputControlData().isWriteToFile())
    {
      lwSystemOut.writeInformation(output);
    }
    sbSystemOut.append(output);

    if (sbSystemOut.length() > 30000)
    {
      // Keeps the tail after the first 10000 characters: a 30500-character buffer shrinks to
      // 20500.
      sbSystemOut = new StringBuffer(sbSystemOut.substring(10000));
    }
    // Runs later on the event thread and reads the buffer field at that time, so it may show text
    // appended after this call. It does nothing while the frame is hidden, then scrolls to the
    // bottom.
    final Runnable updater = new Runnable() {
      @Override
      public void run()
      {
        if (NCPreformanceFrame.this.isVisible())
        {
          NCPreformanceFrame.this.getTaSystemOut().setText(sbSystemOut.toString());
          JScrollBar jsb = NCPreformanceFrame.this.getJSPOutput().getVerticalScrollBar();
          jsb.setValue(jsb.getMaximum());
        }
      }
    };
    SwingUtilities.invokeLater(updater);
  }

  /**
   * 将调用信息写入文本区
   */
  private synchronized void writeRemoteCallInformationToTextArray()
  {
    // No pending text means nothing to swap or display.
    if (sbCurrentRemoteCallBuffer.length() == 0)
    {
      return;
    }
    String strInformation = sbCurrentRemoteCallBuffer.toString();
    // Swapping in a new buffer lets outRemoteCall keep appending while this chunk is written out.
    sbCurrentRemoteCallBuffer = new StringBuffer();
    if (this.getOutputControlData().isWriteToFile())
    {
      lwRemoteCall.writeInformation(strInformation);
    }
    sbRemoteCall.append(strInformation);

    if (sbRemoteCall.length() > 100000)
    {
      // Keeps everything after the first 50000 characters: a 100200-character buffer becomes
      // 50200.
      sbRemoteCall = new StringBuffer(sbRemoteCall.substring(50000));
    }
    final Runnable updater = new Runnable() {
      @Override
      public void run()
      {
        if (NCPreformanceFrame.this.isVisible())
        {
          NCPreformanceFrame.this.getTaRmoteCallInformation().setText(sbRemoteCall.toString());
          JScrollBar jsb = NCPreformanceFrame.this.getJScrollPane2().getVerticalScrollBar();
          jsb.setValue(jsb.getMaximum());
        }
      }
    };
    SwingUtilities.invokeLater(updater);

  }

  public void setDefaultLogLevel()
  {
    // Reads the saved client level. A blank or missing value becomes ERROR and is put into the
    // in-memory setup.
    ClientSetup cs = ClientSetupCache.getCurrentClientSetup();
    String logLevel = (String) cs.get("logLevel");
    // 如果没有就为error
    if (logLevel == null || logLevel.trim().length() == 0)
    {
      logLevel = "ERROR";
      cs.put("logLevel", logLevel);
    }

    setClientLogLevel(logLevel);
    // Changing the selection fires the combo's listener, which applies the level again and stores
    // the setup.
    getCbbLogLevel().setSelectedItem(logLevel);

    // 默认后台
    getRemoteLogLevel().setSelectedItem("后台默认");
    // Cleared explicitly because choosing the first entry fires no listener when it is already
    // selected.
    System.clearProperty("nc.log.userLevel");

  }

  private UIComboBox getCbbLogLevel()
  {
    if (cbbLogLevel == null)
    {
      cbbLogLevel = new UIComboBox();
      cbbLogLevel.setEditable(false);
      for (int i = 0; i < strlogLevels.length; i++)
      {
        cbbLogLevel.addItem(strlogLevels[i]);
      }
      // A combo change sends both a deselect and a select event. Each reads the current selection,
      // so the level is applied and stored twice per change.
      cbbLogLevel.addItemListener(new java.awt.event.ItemListener() {
        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e)
        {

          String level = (String) getCbbLogLevel().getSelectedItem();
          setClientLogLevel(level);
          // 设置客户端设置.
          ClientSetupCache.getCurrentClientSetup().put("logLevel", level);
          ClientSetupCache.storeCurrentClientSetup();

        }
      });

    }
    return cbbLogLevel;
  }

  private UIComboBox getRemoteLogLevel()
  {
    if (remoteLogLevel == null)
    {

      remoteLogLevel = new UIComboBox();
      remoteLogLevel.setEditable(false);
      // The first entry means "no override"; the others are passed on unchanged as the system
      // property value.
      String[] remoteLogLevels =
      {
          "后台默认", "ALL", "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL",
          "OFF"
      };
      for (int i = 0; i < remoteLogLevels.length; i++)
      {
        remoteLogLevel.addItem(remoteLogLevels[i]);
      }

      remoteLogLevel.addItemListener(new java.awt.event.ItemListener() {
        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e)
        {

          String level = (String) getRemoteLogLevel().getSelectedItem();
          // The first entry removes the property; any other entry sets it, and the debug line then
          // prints the current value, which is null after clearing.
          if (level.equals("后台默认"))
          {
            System.clearProperty("nc.log.userLevel");
          }
          else
          {
            System.setProperty("nc.log.userLevel", level);
          }
          Logger.debug(System.getProperty("nc.log.userLevel"));
        }
      });
    }

    return remoteLogLevel;
  }

}
