package cn.mellator.integral;

import cn.mellator.integral.ui.fragment.PackagePurchasesFragmentInjector;

import generated.ComponentMarker;
import scopes.FragmentScopeComponent;
import viewmodelfactory.FactoryEntryPoints;

/**
 * Base for fragment components, giving fragment injection and view-model factory access.
 */
public abstract class FragmentComponentBase
  implements
    ComponentMarker,
    PackagePurchasesFragmentInjector,
    FragmentScopeComponent,
    FactoryEntryPoints.FragmentAccess {
  }
