// Replacement for smarttop's AddressSelector (small working replacement): a chosen 省.
package com.smarttop.library.bean;

public class Province {

    public String code;
    public String name;

    public Province(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
