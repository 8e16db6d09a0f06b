package com.cyrotia.audioguide.data.providers;

/**
 * A link of the chain of resource sources: what a link cannot provide it asks its next link for.
 */
public abstract class AbstractAccessProviderChain implements IResourceAccessProvider {

    protected AbstractAccessProviderChain next;

    public void setNext(AbstractAccessProviderChain next) {
        this.next = next;
    }

    public AbstractAccessProviderChain getNext() {
        return next;
    }
}
