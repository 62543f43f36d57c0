package cn.mellator.integral;

// Parameter type that tells apart the extra FragmentComponentBuilder constructor.
public abstract class FragmentComponentBuilderMarker {}
