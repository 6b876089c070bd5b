/*
 * Registers the card widget's service, pack service, parameter cache, card cache and handler
 * implementations with ClientDI, once per process. A static flag makes init idempotent. Four of
 * the types go into the single-instance map, each as f_2.b applied to a DiProvider adapter that
 * delegates to a nested factory. The handler type goes into the factory map as FactoryListFactory
 * itself. An existing entry for a type is never overwritten; the clash is passed to
 * ClientDI.onError and registration continues with the next type.
 */
package com.oplus.cardwidget.di;

import am.f_2;

import com.oplus.cardwidget.dataLayer.cache.CardCacheImpl;
import com.oplus.cardwidget.dataLayer.cache.CardParamCache;
import com.oplus.cardwidget.dataLayer.cache.ICardCache;
import com.oplus.cardwidget.dataLayer.cache.IParamCache;
import com.oplus.cardwidget.domain.data.entity.CardEntity;
import com.oplus.cardwidget.domain.pack.service.IPackService;
import com.oplus.cardwidget.domain.pack.service.PackServiceImpl;
import com.oplus.cardwidget.interfaceLayer.CardHandlerImpl;
import com.oplus.cardwidget.interfaceLayer.CardServiceImpl;
import com.oplus.cardwidget.interfaceLayer.ICardHandler;
import com.oplus.cardwidget.interfaceLayer.ICardService;
import com.oplus.cardwidget.util.Logger;
import com.oplus.channel.client.utils.ClientDI;

import java.util.List;

import app.convert.callback.a_2;
import app.convert.callback.l_2;

import om.c_2;
import om.i_2;
import om.u_2;

public final class GlobalDiConfig {
    /**
     * Once this is set, every later init call skips all registration, even if the first call
     * stopped partway through.
     */
    private static boolean initialized;
    /**
     * Built in the static initializer; the private constructor makes this the only instance.
     */
    public static final GlobalDiConfig instance;

    static {
        instance = new GlobalDiConfig();
    }

    private GlobalDiConfig() {
    }

    // Registers the card widget services with the client DI container, only once.
    public final void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any map is touched, so a call made while registration is under
        // way also returns early.
        initialized = true;
        Logger.INSTANCE.i("GlobalDIConfig", "initial...start");
        ClientDI clientDI = ClientDI.INSTANCE;
        CardServiceFactory cardServiceFactory = CardServiceFactory.instance;
        // The key is u_2.a of the interface class. Registration happens only when that key has no
        // entry. Otherwise the earlier entry stays and the error text uses d() of the key cast to
        // c_2.
        if (clientDI.getSingleInstanceMap().get(u_2.a(ICardService.class)) == null) {
            // The adapter holds the typed factory, so no CardServiceImpl is built here. One is
            // built only when the stored provider is invoked.
            clientDI.getSingleInstanceMap().put(u_2.a(ICardService.class), f_2.b(new DiProviderA(cardServiceFactory)));
        } else {
            clientDI.onError("Object of the same class [" + ((c_2) u_2.a(ICardService.class)).d() + "] type are injected");
        }

        PackServiceFactory packServiceFactory = PackServiceFactory.instance;
        if (clientDI.getSingleInstanceMap().get(u_2.a(IPackService.class)) == null) {
            clientDI.getSingleInstanceMap().put(u_2.a(IPackService.class), f_2.b(new DiProviderB(packServiceFactory)));
        } else {
            clientDI.onError("Object of the same class [" + ((c_2) u_2.a(IPackService.class)).d() + "] type are injected");
        }
        FactoryListFactory factoryListFactory = FactoryListFactory.instance;

        // The handler is registered in the factory map, not the single-instance map, and the
        // factory itself is stored with no DiProvider wrapper.
        if (clientDI.getFactoryInstanceMap().get(u_2.a(ICardHandler.class)) == null) {
            clientDI.getFactoryInstanceMap().put(u_2.a(ICardHandler.class), factoryListFactory);
        } else {
            clientDI.onError("Factory of the same class [" + ((c_2) u_2.a(ICardHandler.class)).d() + "] type are injected");
        }
        CardParamCacheFactory cardParamCacheFactory = CardParamCacheFactory.instance;
        if (clientDI.getSingleInstanceMap().get(u_2.a(IParamCache.class)) == null) {
            clientDI.getSingleInstanceMap().put(u_2.a(IParamCache.class), f_2.b(new DiProviderC(cardParamCacheFactory)));
        } else {
            clientDI.onError("Object of the same class [" + ((c_2) u_2.a(IParamCache.class)).d() + "] type are injected");
        }
        CardCacheFactory cardCacheFactory = CardCacheFactory.instance;
        if (clientDI.getSingleInstanceMap().get(u_2.a(ICardCache.class)) == null) {
            clientDI.getSingleInstanceMap().put(u_2.a(ICardCache.class), f_2.b(new DiProviderD(cardCacheFactory)));
        } else {
            clientDI.onError("Object of the same class [" + ((c_2) u_2.a(ICardCache.class)).d() + "] type are injected");
        }
        // This is only logged by the call that did the registration.
        Logger.INSTANCE.i("GlobalDIConfig", "initial...end");
    }

    /**
     * Each no-argument factory passes 0 to the i_2 constructor, while the one-argument
     * FactoryListFactory passes 1.
     */
    static final class CardCacheFactory extends i_2 implements a_2<ICardCache> {
        public static final CardCacheFactory instance = new CardCacheFactory();

        public CardCacheFactory() {
            super(0);
        }

        @Override
        public final ICardCache invoke() {
            // Every invoke returns a fresh CardCacheImpl. Any sharing depends on the wrapper
            // stored in the single-instance map.
            return new CardCacheImpl();
        }
    }

    static final class CardParamCacheFactory extends i_2 implements a_2<IParamCache> {
        public static final CardParamCacheFactory instance = new CardParamCacheFactory();

        public CardParamCacheFactory() {
            super(0);
        }

        @Override
        public final IParamCache invoke() {
            return new CardParamCache();
        }
    }

    static final class CardServiceFactory extends i_2 implements a_2<ICardService> {
        public static final CardServiceFactory instance = new CardServiceFactory();

        public CardServiceFactory() {
            super(0);
        }

        @Override
        public final ICardService invoke() {
            return new CardServiceImpl();
        }
    }

    /**
     * Used as the factory for ICardHandler. Its list parameter matches the l_2 signature.
     */
    static final class FactoryListFactory extends i_2 implements l_2<List<? extends Object>, ICardHandler<CardEntity>> {
        public static final FactoryListFactory instance = new FactoryListFactory();

        public FactoryListFactory() {
            super(1);
        }

        @Override
        public final ICardHandler<CardEntity> invoke(List<? extends Object> it) {
            // The argument list is ignored, so every call returns a new CardHandlerImpl regardless
            // of what is passed.
            return new CardHandlerImpl();
        }
    }

    static final class PackServiceFactory extends i_2 implements a_2<IPackService> {
        public static final PackServiceFactory instance = new PackServiceFactory();

        public PackServiceFactory() {
            super(0);
        }

        @Override
        public final IPackService invoke() {
            return new PackServiceImpl();
        }
    }

    /**
     * Adapts a typed ICardService factory to a_2<Object>, so the value placed under the
     * single-instance map passes through an Object-typed provider. DiProviderB, C and D do the
     * same for the pack service, parameter cache and card cache.
     */
    public static final class DiProviderA extends i_2 implements a_2<Object> {
        public final a_2<ICardService> provider;

        public DiProviderA(a_2<ICardService> provider) {
            super(0);
            this.provider = provider;
        }

        @Override
        public final Object invoke() {
            // Each call delegates to the wrapped factory, so it yields whatever that factory
            // builds, here a new CardServiceImpl.
            return this.provider.invoke();
        }
    }

    public static final class DiProviderB extends i_2 implements a_2<Object> {
        public final a_2<IPackService> provider;

        public DiProviderB(a_2<IPackService> provider) {
            super(0);
            this.provider = provider;
        }

        @Override
        public final Object invoke() {
            return this.provider.invoke();
        }
    }

    public static final class DiProviderC extends i_2 implements a_2<Object> {
        public final a_2<IParamCache> provider;

        public DiProviderC(a_2<IParamCache> provider) {
            super(0);
            this.provider = provider;
        }

        @Override
        public final Object invoke() {
            return this.provider.invoke();
        }
    }

    public static final class DiProviderD extends i_2 implements a_2<Object> {
        public final a_2<ICardCache> provider;

        public DiProviderD(a_2<ICardCache> provider) {
            super(0);
            this.provider = provider;
        }

        @Override
        public final Object invoke() {
            return this.provider.invoke();
        }
    }
}
