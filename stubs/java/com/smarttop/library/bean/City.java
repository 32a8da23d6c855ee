// Replacement for smarttop's AddressSelector (small working replacement): a chosen 市.
package com.smarttop.library.bean;

public class City {

    public String code;
    public String name;

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
