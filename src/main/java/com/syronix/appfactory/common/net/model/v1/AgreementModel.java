/*
 * Holds an agreement dialog's data: a title and body text, a list of styled text links (link plus
 * color), and the titles of the agree and cancel buttons. textLink starts as an empty list, not
 * null.
 */
package com.syronix.appfactory.common.net.model.v1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgreementModel implements Serializable {
  public String title;
  public String content;
  public List<TextLink> textLink=new ArrayList<>();
  public ActionButtons actionButtons;


  public static class TextLink {
    public String link;
    public String color;
  }

  public static class ActionButtons {
    public AgreeButton agreeButton;
    public CancleButton cancleButton;
  }

  public static class AgreeButton {
    public String title;
  }

  public static class CancleButton {
    public String title;
  }
}
