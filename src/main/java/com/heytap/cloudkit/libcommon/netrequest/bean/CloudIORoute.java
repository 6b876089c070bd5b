/*
 * Mutable holder for an IO route: a list of addresses plus two payload strings, exposed through
 * plain getters and setters.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudIORoute {

  /**
   * Defaults are an empty list and empty strings, so getters return non-null values unless a
   * setter was given null.
   */
  private List<String> address = new ArrayList<>();
  private String payloadData = "";

  private String payloadDek = "";

  public List<String> getAddress() {
    return address;
  }

  public String getPayloadData() {
    return payloadData;
  }

  public String getPayloadDek() {
    return payloadDek;
  }

  public void setAddress(List<String> address) {
    this.address = address;
  }

  public void setPayloadData(String payloadData) {
    this.payloadData = payloadData;
  }

  public void setPayloadDek(String payloadDek) {
    this.payloadDek = payloadDek;
  }

  @Override
  public String toString() {
    // Only the address list is printed; both payload strings stay out of the log text.
    return "CloudUserRoute{" +
        "address=" + address +
        '}';
  }
}
