// Replacement for smarttop's AddressSelector (small working replacement): a chosen 区县.
package com.smarttop.library.bean;

public class County {

    public String code;
    public String name;

    public County(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
