/*
 * Describes the activation request: Input holds device_id, ua and channel and can only be made
 * through buildInput. Its private constructor sets the class, path and method fields of InputBase,
 * which the request layer reads. getParams hands over the three raw values as a map, and toString
 * builds a URL-encoded query form of them. The response is an Activation whose ocpc flag starts as
 * false.
 */
package com.syronix.appfactory.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.appfactory.base.ServerConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Activation implements Serializable {
  public boolean ocpc=false;


  public static class Input extends InputBase {
    public String device_id;
    public String ua;
    public String channel;

    @Override
    public Map<String, Object> getParams() {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("device_id", device_id);
      params.put("ua", ua);
      params.put("channel", channel);
      return params;
    }

    /**
     * Private, so buildInput is the only way in; the three values are stored after the InputBase
     * fields are fixed.
     */
    private Input(String device_id, String ua, String channel) {
      __aClass = Activation.class;
      __url = "/napi/api/activation";
      __method = 1;
      this.device_id = device_id;
      this.ua = ua;
      this.channel = channel;
    }

    @Override
    public String toString() {
      return ServerConfig.getBaseUrl() + "/napi/api/activation" + "?" + "" + "&device_id=" + TextUtil.urlEncode(device_id)
            + "&ua=" + TextUtil.urlEncode(ua)
            + "&channel=" + TextUtil.urlEncode(channel);
    }

    public static Activation.Input buildInput(String device_id, String ua, String channel) {
      return new Activation.Input(device_id, ua, channel);
    }
  }
}
