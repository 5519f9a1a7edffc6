// Stand-in for the PLM client's desktop: its workbench window, with one page and a viewer view
// (proxies over the real Eclipse interfaces), and the component it opened last.
package com.teamcenter.rac.aif;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

import com.teamcenter.rac.kernel.TCComponent;

public class AIFDesktop {
	public static final String VIEWER_VIEW = "com.teamcenter.rac.ui.views.ViewerView";
	private IWorkbenchWindow window;
	private volatile IWorkbenchPart activePart;
	private volatile TCComponent openedComponent;

	private static <T> T proxy(Class<T> type, InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(AIFDesktop.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "equals":
				return p == a[0];
			case "hashCode":
				return System.identityHashCode(p);
			case "toString":
				return type.getSimpleName();
			default:
				return h.invoke(p, m, a);
			}
		}));
	}

	/** The window; its page finds the viewer view, and the view that took focus last is the active part. */
	public synchronized IWorkbenchWindow getDesktopWindow() {
		if (window == null) {
			IViewPart viewer = proxy(IViewPart.class, (p, m, a) -> {
				if (!"setFocus".equals(m.getName())) {
					throw new UnsupportedOperationException(m.getName());
				}
				activePart = (IWorkbenchPart) p;
				return null;
			});
			IWorkbenchPage page = proxy(IWorkbenchPage.class, (p, m, a) -> {
				switch (m.getName()) {
				case "findView":
					return VIEWER_VIEW.equals(a[0]) ? viewer : null;
				case "getActivePart":
					return activePart;
				default:
					throw new UnsupportedOperationException(m.getName());
				}
			});
			window = proxy(IWorkbenchWindow.class, (p, m, a) -> {
				if (!"getActivePage".equals(m.getName())) {
					throw new UnsupportedOperationException(m.getName());
				}
				return page;
			});
		}
		return window;
	}

	public TCComponent getOpenedComponent() {
		return openedComponent;
	}

	public void setOpenedComponent(TCComponent comp) {
		openedComponent = comp;
	}
}
