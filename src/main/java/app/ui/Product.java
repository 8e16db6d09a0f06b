/*
 * Immutable value pairing a name with an age; equality, hashing and text form all use both fields.
 */
package app.ui;

import text.StringBuilderHelper;
import util.StringUtils;

public final class Product{
    public final String name;
    public final int age;

    public Product(String name,int age){
        this.name=name;
        this.age=age;
    }

    @Override
    public final boolean equals(Object other){
        if(this==other)
            return true;
        if(!(other instanceof Product))
            return false;
        Product y=(Product) other;
        if(!StringUtils.areEqual(this.name,y.name))
            return false;
        return this.age==y.age;
    }
    @Override
    public final int hashCode(){return this.age+this.name.hashCode()*31;}
    @Override
    public final String toString(){ return StringBuilderHelper.appendAndClose(new StringBuilder("Product(name="+this.name+", age="),this.age,')');}
}
