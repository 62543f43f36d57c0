package cn.mellator.integral;

// Parameter type that tells apart the extra ViewModelComponentBuilder constructor.
public abstract class ViewModelComponentBuilderMarker {}
